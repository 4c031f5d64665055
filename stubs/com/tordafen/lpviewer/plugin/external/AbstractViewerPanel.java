/*
 * STAND-IN for the plug-in API of the maker's viewer program (a host program that is not part of
 * this project). Only the members that the image viewer plug-in implements or calls, plus the
 * public openFile/openStream by which a host opens a file in the panel.
 */
package com.tordafen.lpviewer.plugin.external;

import java.io.File;
import java.io.InputStream;

import javax.swing.JPanel;

/** The panel a plug-in gives the host; the host puts it in its window and opens files in it. */
public abstract class AbstractViewerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected abstract void open(File file) throws OpeningFileException;

	protected abstract void open(InputStream stream) throws OpeningFileException;

	public abstract void closeFile() throws ClosingFileException;

	/** The host's way to show a file in this panel. */
	public void openFile(File file) throws OpeningFileException {
		open(file);
	}

	/** The host's way to show the content of a stream in this panel. */
	public void openStream(InputStream stream) throws OpeningFileException {
		open(stream);
	}
}
