/*
 * Fixes the generic tree walker's node type to expression tokens.
 */
package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Token;

public abstract class TokenTreeExplorator<T> extends TreeExplorator<Token<T>> {

}
