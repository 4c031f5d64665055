package com.tordafen.compiler.bool.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

/**
 * A boolean logical operator that
 * does a logical 'exclusive or' ^
 * for the two operands.
 */
public class XorOperator extends BinaryOperator<Boolean> {
    public XorOperator(Token<Boolean> child1, Token<Boolean> child2) {
        super(OperatorDescriptor.XOR, child1, child2);
    }

    @Override
    public Boolean processTwoOperands(Boolean operand1, Boolean operand2) {
        // ^ never short-circuits, so both operands are unboxed and a null in either throws
        // NullPointerException. For example, true ^ true gives false.
        return operand1 ^ operand2;
    }

    @Override
    public String toString() {
        return getSymbol();
    }
}
