package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Arity;
import com.tordafen.compiler.engine.tokens.Operator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.Value;
import com.tordafen.compiler.engine.values.ComputableValue;

import java.util.List;

/**
 * Describes the syntax of an expression 
 * (which operator are available, which arity, which associativity, their precedence...)
 * @param <T> the type of the value processed by the expression.
 */
public interface ExpressionSyntax<T> {
	
	/**
	 * Creates an operator instance from its description and arity. 
	 * @param symbol the operator symbol (ex: <code>+</code> or <code>&lt;&lt;</code>...)
	 * @param arity the operator arity (<code>binary</code> or <code>unary</code>).
	 * @return an operator corresponding to the given description
	 * @throws UnknownOperatorException if the operator of such an arity is not found.
	 */
	public Operator<T> createOperator(String symbol, Arity arity, List<Token<T>> childs) throws UnknownOperatorException;
	
	/**
	 * Indicates if a character can be an operator ('+', '*', '&lt;' ...).
	 * @param ch the character to be tested.
	 * @return true if the given character may match the beginning of an operator.
	 */
	public boolean canBeOperator(char ch);
	
	/**
	 * Retrieves the ExpressionSyntax descriptor (precedence, arity, ...) of a binary or unary operator  
	 * from its first characters (only the first char is used by a unary operator). 
	 * @param ch1 the first character of the operator ('&lt;' for example)
	 * @param ch2 the second character  (0 if operator is unary).
	 * @return the corresponding operator descriptor.
	 * @throws UnknownOperatorException if the operator associated to the given chars is unknown.
	 */
	public OperatorDescriptor retrieveOperatorDescriptor(char ch1, char ch2)  throws UnknownOperatorException;
	
	/**
	 * Creates a generic value without any spelling verification. 
	 * @param id the (variable) identifier of the value
	 * @return a generic value  
	 */
	public Value<T> createValue(String id);
	
	/**
	 * Creates a typed value (which will be accessed by the expression interpreter).
	 * @param id the (variable) identifier of the value
	 * @return a complete value which can be accessed during the expression evaluation 
	 * (or null if there is no such variable in the ExpressionSyntax)
	 */
	public ComputableValue<T> createComputableValue(String id);
	

}
