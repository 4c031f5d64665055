package com.tordafen.compiler.engine.tokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element of a prefix (token) tree.
 * A {@link Token} is also an expression (the result of other expression (tokens) processing).
 * A {@link Token} contains a list of children tokens.
 * @param <T> the type of the computed result.
 */
public abstract class Token<T> implements Tree<Token<T>> {
	
	/**
	 * Creates a list containing two elements. 
	 * @param token1 the first element of the list to create.
	 * @param token2 the second element of the list to create.
	 * @return a list containing two elements
	 */
	public static <T> List<Token<T>> createBinaryList(Token<T> token1, Token<T> token2) {
		// The list is unmodifiable, so callers of getChildren cannot alter children built through
		// these helpers.
		List<Token<T>> list = new ArrayList<Token<T>>();
		list.add(token1);
		list.add(token2);
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Creates a list containing just one element. 
	 * @param token1 the only element of the list to create.
	 * @return a list containing one element
	 */
	public static <T> List<Token<T>> createUnaryList(Token<T> token1) {
		List<Token<T>> list = new ArrayList<Token<T>>();
		list.add(token1);
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Creates an empty immutable list.
	 * @return an empty list.
	 */
	public static <T> List<Token<T>> createEmptyList() {
		// Leaf tokens need a list, even an empty one, because TreeExplorator iterates getChildren
		// with no null check.
		List<Token<T>> list = new ArrayList<Token<T>>();
		return Collections.unmodifiableList(list);
	}
	

	private List<Token<T>> children;
	
	/**
	 * Creates the {@link Token} with its eventual children.
	 * @param children the eventual children of this {@link Token}.
	 */
	public Token(List<Token<T>> children) {
		// The given list is stored as is, without a copy.
		this.children = children;
	}
	
	public List<Token<T>> getChildren() {
		return children;
	}
}
