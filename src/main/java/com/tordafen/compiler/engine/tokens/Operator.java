package com.tordafen.compiler.engine.tokens;

import java.util.List;

/**
 * An {@link Operator} is a special kind of {@link Token} with some particular characteristics, described 
 * by its  {@link OperatorDescriptor}. This descriptor gives the pieces of information which 
 * help to determine the operator name and understand the way it works.
 * @param <T> the type of the token computed value.
 */
public abstract class Operator<T> extends Token<T> {
	
	/**
	 * Every characteristic comes from this descriptor, and the getters below only delegate to it.
	 */
	private OperatorDescriptor operatorDescriptor;

	/**
	 * Initializes an operator.
 	 * @param desc the descriptor of this operator.
	 * @param childs the eventual elements the operator is acting on.
	 */
	public Operator(OperatorDescriptor desc, List<Token<T>> childs) {
		super(childs);
		this.operatorDescriptor = desc;
	}
	
	/**
	 * @return the descriptor of this operator.
	 */
	public OperatorDescriptor getOperatorDescriptor() {
		return operatorDescriptor;
	}
	
	/**
	 * @return the arity of this operator.
	 */
	public Arity getArity() {
		return operatorDescriptor.getArity();
	}
	
	/**
	 * @return the associativity of this operator.
	 */
	public Associativity getAssociativity() {
		return operatorDescriptor.getAssociativity();
	}
	
	/**
	 * @return true if this operator may be overloaded.
	 */
	public boolean isOverloadable() {
		return operatorDescriptor.isOverloadable();
	}
	
	/**
	 * @return the precedence level of this operator.
	 */
	public int getPrecedence() {
		return operatorDescriptor.getPrecedence();
	}
	
	/**
	 * @return the symbol of this operator.
	 */
	public String getSymbol() {
		return operatorDescriptor.getSymbol();
	}

	/**
	 * operands holds the already computed child values in child order. When called from
	 * ExpressionEngine, its size equals getArity().getValue().
	 */
	public abstract T computeValue(List<T> operands);

}
