package com.tordafen.compiler.engine.tokens;

import java.util.List;

/**
 * An element of a tree.
 * A tree runs through its children.
 * @param <T> the type of its children.
 */
public interface Tree<T> {
	/**
	 * Tree walkers iterate this list directly, so it must not be null.
	 */
	public List<T> getChildren();
}
