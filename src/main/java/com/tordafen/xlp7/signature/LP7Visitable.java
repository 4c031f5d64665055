/*
 * Lets an LP7Visitor be applied to this object through visit.
 */
package com.tordafen.xlp7.signature;

public interface LP7Visitable {
    public void visit(LP7Visitor v);
}
