package com.tordafen.compiler.bool;

/**
 * Little class to make easier the work around booleans.
 * 
 */
public final class BooleanUtils {
	private BooleanUtils() {
	}

	/**
	 * Performs the <code>AND</code> operator iterating through the array
	 * <code>values</code> into the boolean result. If <code>values</code>
	 * length is 0, the result will be <code>false</code>;
	 * 
	 * @param values
	 *            Array of booleans to perform the operation
	 * @return the result of the <code>AND</code> operator
	 */
	public static boolean performAnd(boolean[] values) {
		return performAnd(values, false);
	}

	/**
	 * Performs the <code>AND</code> operator iterating through the array
	 * <code>values</code> into the boolean result.
	 * 
	 * @param values
	 *            Array of booleans to perform the operation
	 * @param defaultValue
	 *            the value to be returned if <code>values</code> length is 0
	 * @return the result of the <code>AND</code> operator on some values, or
	 *         the <code>defaultValue</code> if the array is empty
	 */
	public static boolean performAnd(boolean[] values, boolean defaultValue) {
		// The default applies only to an empty array. Any element replaces it, so {true} gives
		// true even when defaultValue is false. A null array throws NullPointerException.
		boolean result = defaultValue;

		if (values.length != 0) {
			result = values[0];
		}

		for (int i = 1; i < values.length; i++) {
			// Once result is false it stays false, so the AND of {true, false, true} is false.
			result = result && values[i];
		}

		return result;
	}

	/**
	 * Performs the <code>OR</code> operator iterating through the array
	 * <code>values</code> into the boolean result. If <code>values</code>
	 * length is 0, the result will be <code>false</code>;
	 * 
	 * @param values
	 *            Array of booleans to perform the operation
	 * @return the result of the <code>OR</code> operator
	 */
	public static boolean performOr(boolean[] values) {
		return performOr(values, false);
	}

	/**
	 * Performs the <code>OR</code> operator iterating through the array
	 * <code>values</code> into the boolean result.
	 * 
	 * @param values
	 *            Array of booleans to perform the operation
	 * @param defaultValue
	 *            the value to be returned if <code>values</code> length is 0
	 * @return the result of the <code>OR</code> operator on some values, or the
	 *         <code>defaultValue</code> if the array is empty
	 */
	public static boolean performOr(boolean[] values, boolean defaultValue) {
		// As with AND, the default counts only for an empty array. {false} gives false even when
		// defaultValue is true.
		boolean result = defaultValue;

		if (values.length != 0) {
			result = values[0];
		}

		for (int i = 1; i < values.length; i++) {
			// Once result is true it stays true, so the OR of {false, true, false} is true.
			result = result || values[i];
		}

		return result;
	}
}
