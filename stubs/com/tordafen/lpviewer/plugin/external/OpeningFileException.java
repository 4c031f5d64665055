/*
 * STAND-IN for the plug-in API of the maker's viewer program (a host program that is not part of
 * this project): thrown by a viewer panel that cannot open a file.
 */
package com.tordafen.lpviewer.plugin.external;

public class OpeningFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpeningFileException(Throwable cause) {
		super(cause);
	}
}
