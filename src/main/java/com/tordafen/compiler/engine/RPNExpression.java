package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Token;

import java.util.ArrayList;

/**
 * An Expression expressed as a list of operators in Reverse Polish Notation (RPN). <p/>
 * ex: "5 6 +" is the RPN of "(5+6)".
 * 
 * @param <T> expression type.
 */
public class RPNExpression<T> extends ArrayList<Token<T>> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Tokens are joined by single spaces, with none leading or trailing. An empty expression
	 * prints nothing.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		if (size() != 0) {
			buf.append(get(0));
		}
		for (int i=1; i<size(); i++) {
			buf.append(" ").append(get(i).toString());
		}
		return buf.toString();
	}
}
