/*
 * STAND-IN for the plug-in API of the maker's viewer program (a host program that is not part of
 * this project): thrown by a viewer panel that cannot close its file.
 */
package com.tordafen.lpviewer.plugin.external;

public class ClosingFileException extends Exception {

	private static final long serialVersionUID = 1L;
}
