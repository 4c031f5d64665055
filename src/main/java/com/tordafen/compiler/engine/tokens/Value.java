package com.tordafen.compiler.engine.tokens;

/**
 * A leaf of a prefix (token) tree: a named value (a variable or a literal), read at evaluation
 * time from the map of values given to the engine.
 * @param <T> the type of the computed result.
 */
public abstract class Value<T> extends Token<T> {

	private String id;

	/**
	 * Creates a value without children.
	 * @param id the identifier of the value.
	 */
	public Value(String id) {
		super(Token.<T>createEmptyList());
		this.id = id;
	}

	/**
	 * @return the identifier of the value.
	 */
	public String getId() {
		return id;
	}

	/**
	 * The id, so that an RPN expression prints as "a b &&".
	 */
	public String toString() {
		return id;
	}
}
