package com.tordafen.compiler.bool.operators;

import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.UnaryOperator;

/**
 * A boolean logical operator that
 * does a logical 'not'
 * for the single operand.
 */
public class NotOperator extends UnaryOperator<Boolean> {
    public NotOperator(Token<Boolean> child) {
        super(OperatorDescriptor.LOGICAL_NOT, child);
    }

    @Override
    public Boolean processOneOperand(Boolean operand) {
        // Unboxing a null operand throws NullPointerException, so there is no third, unknown
        // result.
        return !operand;
    }

    @Override
    public String toString() {
        // Gives the operator symbol alone, without its operand.
        return getSymbol();
    }
}
