package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Operator;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.Value;
import com.tordafen.compiler.engine.values.ComputableValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Something which can compute the result of a rather generic expression.
 * ex: "-left+right*left.something"
 * @param <T> the type of the computed result 
 */
public abstract class ExpressionEngine<T> {
	protected ExpressionEngine() {
	}
	
	/**
	 * Computes an expression from its (already built) tree representation.
	 * Variables
	 * @param expressionTree the generated tree of the expression to compute
	 * @param values a set of available values (variables) 
	 * @return the result of the expression calculation.
	 */
	public T computeValue(ExpressionTree<T> expressionTree, Map<String, ? extends ComputableValue<T>> values) {
		return computeValue(expressionTree.getRoot(), values);
	}
	
	/**
	 * Computes an expression from its (already built) tree representation.
	 * Variables
	 * @param root the generated tree of the expression to compute
	 * @param values a set of available values (variables) 
	 * @return the result of the expression calculation.
	 */
	public T computeValue(Token<T> root, Map<String, ? extends ComputableValue<T>> values) {
		RPNExpressionBuilder<T> rpnExpressionBuilder = new RPNExpressionBuilder<T>();
		return computeValue(rpnExpressionBuilder.createRPNExpression(root), values);
	}
	
	/**
	 * Computes an expression from its  Reverse Polish Notation (RPN) representation.
	 * @param rpnExpression the expression to compute in a RPN form.
	 * @param values a set of available values (variables) 
	 * @return the result of the expression calculation.
	 */
	public T computeValue(RPNExpression<T> rpnExpression, Map<String, ? extends ComputableValue<T>> values) {
		// Operands are pushed in evaluation order. An operator pops as many values as its arity,
		// so the top of the stack is its last operand.
		Stack<T> stack = new Stack<T>();
		List<T> params = new ArrayList<T>();
		T result = createDefaultValue();
		for (int i=0; i<rpnExpression.size(); i++) {
			Token<T> token = rpnExpression.get(i);
			if (token instanceof Value) {
				Value<T> value = (Value<T>) token;
				result = processValue(value, values);
			}
			else if (token instanceof Operator) {
				Operator<T> op = (Operator<T>)token;
				for (int j=0; j<op.getArity().getValue(); j++) {
					params.add(stack.pop());
				} 
				// Pops return operands last first, so reversing puts index 0 back on the left
				// operand. For "a b -", b is popped, then a, and after the reverse params is [a,
				// b].
				Collections.reverse(params);
				result =  op.computeValue(params);
				// params is reused for every operator, so it must be emptied before the next one
				// fills it.
				params.clear();
			}
			stack.push(result);
		}
		// The result is the one value left on the stack. An empty RPN expression makes this pop
		// throw EmptyStackException.
		result = stack.pop();
		return result;
	}
	
	/**
	 * An id with no entry in the map evaluates to createDefaultValue() instead of failing.
	 */
	private T processValue(Value<T> value, Map<String, ? extends ComputableValue<T>> values) {
		ComputableValue<T> computableValue = values.get(value.getId());		
		if (computableValue == null) {
			return createDefaultValue();
		}
		else {
			return computableValue.computeValue();
		}
	}

	/**
	 * Creates a default value for the computed result type 
	 * (could be 0, an empty String, or something else...)
	 * @return the default value  
	 */
	protected abstract T createDefaultValue();
}
