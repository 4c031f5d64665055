/*
 * Boolean 'and' node: the constructor passes the logical-and descriptor and two child tokens to
 * BinaryOperator, and processTwoOperands combines two operand values.
 */
package com.tordafen.compiler.bool.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

/**
 * A boolean logical operator that
 * does a logical 'and'
 * for the two operands.
 */
public class AndOperator extends BinaryOperator<Boolean> {
    public AndOperator(Token<Boolean> child1, Token<Boolean> child2) {
        super(OperatorDescriptor.LOGICAL_AND, child1, child2);
    }

    @Override
    public Boolean processTwoOperands(Boolean operand1, Boolean operand2) {
        // && short-circuits, so operand2 is unboxed only when operand1 is true; a null unboxed
        // operand throws NullPointerException.
        return operand1 && operand2;
    }

    @Override
    public String toString() {
        return getSymbol();
    }
}
