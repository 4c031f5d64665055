/*
 * Collects the identifier of every value token in an expression tree; ExpressionParser turns each
 * into a default computable value.
 */
package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.Value;

import java.util.LinkedHashSet;
import java.util.Set;

public class IDLister<T> extends TreeExplorator<Token<T>> {

	private Set<String> ids;
	
	/**
	 * Resets the set on each call, so one lister can be reused; pre-order visiting with a
	 * LinkedHashSet keeps first-seen order, so "a+b*a" gives [a, b].
	 */
	public Set<String> createCallableResultId(Token<T> token) {
		ids = new LinkedHashSet<String>();
		exploreTree(token);
		return ids;
	}

	public Set<String> createCallableResultId(ExpressionTree<T> tree) {
		return createCallableResultId(tree.getRoot());
	}

	protected void postProcessTree(Token<T> node) {
		// nothing to do
	}
	
	protected void preProcessTree(Token<T> node) {
		if (node instanceof Value) {
			Value<T> value = (Value<T>)node;
			String id = value.getId();
			if (! ids.contains(id)) {
				ids.add(id);
			}
		}
	}
}
