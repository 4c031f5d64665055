package com.tordafen.compiler.engine;

/**
 * Small helpers on arrays used by the expression syntaxes.
 */
public final class ArraysUtils {

	private ArraysUtils() {
	}

	/**
	 * @param array the characters to look into.
	 * @param c the character to look for.
	 * @return true if the array holds the character.
	 */
	public static boolean isInArray(char[] array, char c) {
		for (int i=0; i<array.length; i++) {
			if (array[i] == c) {
				return true;
			}
		}
		return false;
	}
}
