package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Arity;
import com.tordafen.compiler.engine.tokens.Associativity;
import com.tordafen.compiler.engine.tokens.ExpressionSymbols;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.values.ComputableValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Something which can analyze a (generic) expression and
 * generates its prefix tree according to a given expression syntax.
 * @param <T> the type of the value processed by the (future) built expression.
 *            ( the result of a substraction will never be a String...)
 */
public class ExpressionParser<T> {
	private ExpressionSyntax<T> syntax;
	
	public ExpressionParser(ExpressionSyntax<T> syntax) {
		this.syntax = syntax;
	}
	
	/**
	 * Analyzes the expression described by an expression String.
	 * @param exp the expression to parse
	 * @return the prefix tree of the expression
	 * @throws ParsingException if something went wrong in the analysis. 
	 */
	public Token<T> parse(String exp) throws ParsingException {
		// Enclosing parentheses are stripped first, so "(a+b)" is split at '+' instead of becoming
		// a single value.
		String normalizedExp = normalizeParenthesis(exp.trim());
		OperatorDescriptor currentOp = null;
		int opStartIndex = 0;
		
		// nesting depth of parentheses; operators inside parentheses are skipped
		int depth = 0;
		// The scan runs right to left, so a ')' is met before its '(' and depth counts it as +1.
		// Only characters at depth 0 are operator candidates.
		for (int i=normalizedExp.length()-1 ; i>=0 ; i--) {
			char currentChar = normalizedExp.charAt(i);
			// previousChar is 0 at index 0. The pair (previous, current) lets a two-character
			// symbol such as "<<" be found at the index of its last character.
			char previousChar = (i==0) ? 0 : normalizedExp.charAt(i-1);
			
			if (currentChar == ExpressionSymbols.OPENING_PARENTHESIS ) {
				depth--;
			}
			else if (currentChar == ExpressionSymbols.CLOSING_PARENTHESIS ) {
				depth++;
			}
			
			if (depth <= 0) {
				// Characters that form no known operator throw UnknownOperatorException, which is
				// ignored so the scan goes on.
				try{
					// Is it a one or two character operator ?
					OperatorDescriptor op = syntax.retrieveOperatorDescriptor(previousChar,currentChar);
					
					// A higher precedence number binds looser, so the split is made at the loosest
					// top-level operator. In "a+b*c", '*' (5) is found first and is then replaced
					// by '+' (6). On a tie a left-to-right operator keeps the rightmost, so "a-b-c"
					// becomes (a-b)-c, and a right-to-left (prefix) one takes the leftmost, so
					// "!!a" becomes !(!a).
					if (currentOp==null || op.getPrecedence() > currentOp.getPrecedence()
							|| (op.getPrecedence() == currentOp.getPrecedence()
									&& op.getAssociativity() == Associativity.RightToLeft)) {
						currentOp = op;
						// Index of the symbol's first character: for "<<" ending at i it is i-1.
						opStartIndex = i - op.getSymbol().length() + 1;
					}
				}
				catch(UnknownOperatorException ex) {
	
				}
			}
		}
		
		// No top-level operator was found, so the whole normalized text becomes a value id.
		if (currentOp==null) {
			// the expression is a simple variable (a value, without operator)
			return syntax.createValue(normalizedExp);
		}
		else {
			// the expression is not a variable, but a combination of several elements
			
			String rightExp = normalizedExp.substring(opStartIndex + currentOp.getSymbol().length());
			List<Token<T>> tokens = new ArrayList<Token<T>>();
			
			// Parse right operand :
			Token<T> rightToken = parse(rightExp);
			
			// A unary operator takes only the text to the right of its symbol as its operand.
			if (currentOp.getArity() == Arity.unary) {
				// unary operator
				tokens.add(rightToken);
				
				try{
					return syntax.createOperator(currentOp.getSymbol(), Arity.unary, tokens);
				} 
				catch(UnknownOperatorException ex) {
					// The position is relative to normalizedExp at this recursion level, not to
					// the caller's original string.
					throw new ParsingException(ex.getMessage(), ex, opStartIndex);
				}
				
			}
			else if (currentOp.getArity() == Arity.binary) {
				// binary operator
				
				// Parse left operand
				String leftExp = normalizedExp.substring(0, opStartIndex);
				Token<T> leftToken = parse(leftExp);
				
				tokens.add(leftToken);
				tokens.add(rightToken);
				
				try{
					return syntax.createOperator(currentOp.getSymbol(), Arity.binary, tokens);
				}
				catch(UnknownOperatorException ex) {
					throw new ParsingException(ex.getMessage(), ex, opStartIndex);
				}
			}
		}
		
		// Java requires a return here. With only unary and binary arities it is not reached.
		return syntax.createValue(normalizedExp);
	}
	
	/**
	 * Normalizes an expression by removing superfluous parenthesis.
	 * <i>(((a + b)))</i> is reduced to <i>a + b</i>
	 * <i>(a + b) * (c + d)</i> is left unchanged.
	 * @param expr the expression to normalize
	 * @return the normalized expression.
	 */
	public String normalizeParenthesis(String expr) {
		// One layer is removed per call: "(((a)))" gives "((a))", then "(a)", then "a".
		if (canNormalizeParenthesis(expr)) {
			return normalizeParenthesis(expr.substring(1, expr.length() -1));
		}
		else {
			return expr;
		}
	}
		
	/**
	 * Indicates if it is possible to normalize enclosing parenthesis of an expression.
	 * <i>(a + b)</i> can be normalized, but not <i>(a + b) * (c + d)</i>
	 * @param expr the expression to check
	 * @return true if the expression can be normalized
	 */
	public boolean canNormalizeParenthesis(String expr) {
		int nbPar = 0;
		
		// Scans from the end and stops at the '(' that matches the last ')'. For "(a+b)*(c+d)"
		// that '(' is at index 6, so the result is false.
		int cpt = expr.length() -1;
		while (cpt >=0) {
			if (expr.charAt(cpt) == ExpressionSymbols.CLOSING_PARENTHESIS) {
				if (++nbPar==0) break;
			}
			else if (expr.charAt(cpt) == ExpressionSymbols.OPENING_PARENTHESIS) {
				if (--nbPar==0) break;
			}
			cpt--;
		}
		
		// Order matters: on an empty string cpt is -1, so the test stops before charAt(-1) is
		// evaluated.
		return ( nbPar==0 && cpt ==0 && expr.charAt(expr.length()-1) == ExpressionSymbols.CLOSING_PARENTHESIS) ;
	}
	
	/**
	 * Creates a default value for each variable present into a prefix tree 
	 * @param tree the tree fro which variable accesses will be initialized.
	 * @return the default values
	 */
	public Map<String, ComputableValue<T>> createDefaultValuesMap(Token<T> tree) {
		IDLister<T> idLister = new IDLister<T>();
		Set<String> ids = idLister.createCallableResultId(tree);
		Map<String, ComputableValue<T>> values = new HashMap<String, ComputableValue<T>>();
		
		Iterator<String> iterator=ids.iterator();
		while (iterator.hasNext()) {
			String id = iterator.next();
			// Ids the syntax does not know (null) are left out, and ExpressionEngine then gives
			// them the default value.
			ComputableValue<T> value = syntax.createComputableValue(id);
			if (value!=null) {
				values.put(id, value);
			}
		}
		
		return values;
	}
}
