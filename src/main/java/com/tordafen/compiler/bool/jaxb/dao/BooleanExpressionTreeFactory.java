package com.tordafen.compiler.bool.jaxb.dao;

import com.tordafen.compiler.bool.BooleanExpressionTree;
import com.tordafen.compiler.bool.BooleanValue;
import com.tordafen.compiler.bool.jaxb.entities.AndOperatorType;
import com.tordafen.compiler.bool.jaxb.entities.BinaryOperatorType;
import com.tordafen.compiler.bool.jaxb.entities.OperatorType;
import com.tordafen.compiler.bool.jaxb.entities.OrOperatorType;
import com.tordafen.compiler.bool.jaxb.entities.PredicateType;
import com.tordafen.compiler.bool.jaxb.entities.TokenType;
import com.tordafen.compiler.bool.jaxb.entities.UnaryOperatorType;
import com.tordafen.compiler.bool.jaxb.entities.ValueType;
import com.tordafen.compiler.bool.jaxb.entities.XorOperatorType;
import com.tordafen.compiler.bool.operators.AndOperator;
import com.tordafen.compiler.bool.operators.NotOperator;
import com.tordafen.compiler.bool.operators.OrOperator;
import com.tordafen.compiler.bool.operators.XorOperator;
import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.Operator;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.UnaryOperator;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * Creates BooleanExpressionTree's from the XML predicate array given to them.
 * 
 */
public final class BooleanExpressionTreeFactory {
    /**
     * Singleton instance of {@link BooleanExpressionTreeFactory}
     */
    private static BooleanExpressionTreeFactory instance;

    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new BooleanExpressionTreeFactory();
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private BooleanExpressionTreeFactory() {
    }

    /**
     * Gets the singleton instance of this class
     * 
     * @return the singleton instance
     */
    public static BooleanExpressionTreeFactory getInstance() {
	return instance;
    }

    /**
     * Creates an expression tree for the predicate with id
     * <code>predicateId</code>
     * 
     * @param predicates
     *            the list of predicates
     * @param predicateId
     *            the id of the predicate
     */
    public BooleanExpressionTree createExpressionTree(
	    List<PredicateType> predicates, String predicateId) {
	// A missing id gives null rather than an exception.
	PredicateType p = findPredicateById(predicates, predicateId);
	if (p == null) {
	    return null;
	}
	return new BooleanExpressionTree(createRootToken(p));
    }

    /**
     * Linear scan that stops at the first predicate whose id equals predicateId, so later
     * duplicates are never returned. Returns null when none match. A predicate with a null id
     * throws NullPointerException when it is reached.
     */
    public PredicateType findPredicateById(List<PredicateType> predicates,
	    String predicateId) {
	PredicateType predicate = null;
	for (int i = 0; (predicate == null) && (i < predicates.size()); i++) {
	    if (predicates.get(i).getId().equals(predicateId)) {
		predicate = predicates.get(i);
	    }
	}

	return predicate;
    }

    /**
     * Creates an expression tree for the predicate at index
     * <code>index</code>
     * 
     * @param predicates
     *            the list of predicates
     * @param index
     *            the index of the predicate
     */
    public BooleanExpressionTree createExpressionTree(
	    List<PredicateType> predicates, int index) {
	// An index outside the list throws IndexOutOfBoundsException, unlike the id lookup, which
	// returns null.
	return new BooleanExpressionTree(createRootToken(predicates.get(index)));
    }

    /**
     * Creates all the expression trees for the list of predicates given to the
     * method.
     * 
     * @param predicates
     *            the predicates to process
     * @return the list of {@link BooleanExpressionTree} for each predicate
     */
    public List<BooleanExpressionTree> createExpressionTrees(
	    List<PredicateType> predicates) {
	List<BooleanExpressionTree> trees = new ArrayList<BooleanExpressionTree>();

	// One tree per predicate, in list order, so index i of the result matches index i of the
	// input.
	for (int i = 0; i < predicates.size(); i++) {
	    trees.add(new BooleanExpressionTree(createRootToken(predicates
		    .get(i))));
	}

	return trees;
    }

    /**
     * Creates the root token based on the given predicate.
     * 
     * @param predicate
     *            the predicate to create the root token from.
     */
    public Token<Boolean> createRootToken(PredicateType predicate) {
	// The predicate is read as a unary wrapper: its single child becomes the root, and no
	// NotOperator is added around it.
	return createToken(retrieveUnaryOperatorChild(predicate));
    }

    /**
     * Retrieves the child from a {@link UnaryOperatorType}
     * 
     * @param op
     *            the {@link UnaryOperatorType} to extract the child from
     * @return the child of the {@link UnaryOperatorType} given to the method.
     */
    public TokenType retrieveUnaryOperatorChild(UnaryOperatorType op) {
	// Only one child is taken, in fixed priority: and, or, xor, not, then value. If all are null,
	// the result is getValue(), which may itself be null.
	TokenType t = null;
	if (op.getAnd() != null) {
	    t = op.getAnd();
	} else if (op.getOr() != null) {
	    t = op.getOr();
	} else if (op.getXor() != null) {
	    t = op.getXor();
	} else if (op.getNot() != null) {
	    t = op.getNot();
	} else {// value
	    t = op.getValue();
	}

	return t;
    }

    /**
     * Creates a {@link Token} based on the given {@link TokenType}
     * 
     * @param token
     *            the token to process
     * @return the {@link Token} created from the {@link TokenType}
     */
    public Token<Boolean> createToken(TokenType token) {
	Token<Boolean> result = null;

	// A null token or an unrecognised subtype gives a null result.
	if (token instanceof ValueType) {
	    result = createValue((ValueType) token);
	} else if (token instanceof OperatorType) {
	    result = createOperator((OperatorType) token);
	}
	return result;
    }

    /**
     * Creates a {@link BooleanValue} based on the {@link ValueType} given to
     * the method
     * 
     * @param v
     *            the ValueType to process
     * @return the {@link BooleanValue} created from the
     *         {@link ValueType} given to the method
     */
    public BooleanValue createValue(ValueType v) {
	return new BooleanValue(v.getId());
    }

    /**
     * Creates an {@link Operator} based on the given input
     * 
     * @param op
     *            the {@link OperatorType} used to create the operator
     * @return the {@link Operator} created from the parameter given to the
     *         method.
     */
    public Operator<Boolean> createOperator(OperatorType op) {
	Operator<Boolean> operator = null;

	// Unary is tested before binary. A type that is neither gives null.
	if (op instanceof UnaryOperatorType) {
	    operator = createUnaryOperator((UnaryOperatorType) op);
	} else if (op instanceof BinaryOperatorType) {
	    operator = createBinaryOperator((BinaryOperatorType) op);
	}

	return operator;
    }

    /**
     * Creates an {@link UnaryOperator} based on the given input. This method do
     * not discriminate the type of the {@link UnaryOperatorType}, so it is
     * assumed that this method should be called only if it was already checked
     * if <code>op</code> is an unary operator.
     * 
     * @param op
     *            the {@link UnaryOperatorType} used to create the operator
     * @return the {@link UnaryOperator} created from the parameter given to the
     *         method.
     */
    public UnaryOperator<Boolean> createUnaryOperator(UnaryOperatorType op) {
	TokenType token = retrieveUnaryOperatorChild(op);
	// Every unary operator becomes a NotOperator, whatever kind of child it wraps.
	return new NotOperator(createToken(token));
    }

    /**
     * Creates an {@link BinaryOperator} based on the given input. This method
     * do not discriminate the type of the {@link BinaryOperatorType}, so it is
     * assumed that this method should be called only if it was already checked
     * if <code>op</code> is a binary operator.
     * 
     * @param op
     *            the {@link BinaryOperatorType} used to create the operator
     * @return the {@link BinaryOperator} created from the parameter given to
     *         the method.
     */
    public BinaryOperator<Boolean> createBinaryOperator(BinaryOperatorType op) {
	// Children are unwrapped from their JAXB elements in document order, so the first XML child
	// becomes the left operand.
	List<JAXBElement<? extends TokenType>> content = op.getRest();
	List<Token<Boolean>> tokens = new ArrayList<Token<Boolean>>();

	for (int i = 0; i < content.size(); i++) {
	    tokens.add(createToken(content.get(i).getValue()));
	}

	BinaryOperator<Boolean> operator = null;

	// Only the first two converted children are used. Fewer than two throws
	// IndexOutOfBoundsException, further ones are dropped, and an unrecognised subtype gives null.
	if (op instanceof OrOperatorType) {
	    operator = new OrOperator(tokens.get(0), tokens.get(1));
	} else if (op instanceof XorOperatorType) {
	    operator = new XorOperator(tokens.get(0), tokens.get(1));
	} else if (op instanceof AndOperatorType) {
	    operator = new AndOperator(tokens.get(0), tokens.get(1));
	}

	return operator;
    }
}
