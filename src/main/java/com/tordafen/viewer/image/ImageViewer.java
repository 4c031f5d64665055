/*
 * Shows an image centred in a scrollable label. Both open overloads build the layout on their
 * first call, decode the input, and set the result as the label's icon. Input that cannot be
 * decoded raises an OpeningFileException that wraps an IOException.
 */
package com.tordafen.viewer.image;

import com.tordafen.lpviewer.plugin.external.AbstractViewerPanel;
import com.tordafen.lpviewer.plugin.external.ClosingFileException;
import com.tordafen.lpviewer.plugin.external.OpeningFileException;

import java.awt.BorderLayout;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/** Viewer plugin that takes an image and shows it.
 * Uses Java internal ImageIO to show an image.
 *  
 */

public class ImageViewer extends AbstractViewerPanel {

	private static final long serialVersionUID = 1L;
	private JScrollPane pane;
	/**
	 * Holds the current image as its icon; each successful open replaces it.
	 */
	private JLabel image;
	
	public ImageViewer() {
		super();
	}

	/**
	 * Runs once: both open methods call it only while pane is still null.
	 */
	private void init() {
		setLayout(new BorderLayout());
		image = new JLabel();
		image.setHorizontalAlignment(SwingConstants.CENTER);
		pane = new JScrollPane(image);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(pane,BorderLayout.CENTER);
	}

	/* (non-Javadoc)
	 * @see com.tordafen.lpviewer.plugin.external.AbstractViewerPanel#closeFile()
	 */
	public void closeFile() throws ClosingFileException {

	}

	@Override
	protected void open(File file) throws OpeningFileException{
		// Until init runs, image is null and setIcon would throw a NullPointerException.
		if (pane==null)
			init();

		// ImageIcon waits for loading to finish, so any status other than COMPLETE, such as
		// ERRORED, means nothing can be shown.
		ImageIcon icon = new ImageIcon(file.getAbsolutePath());
		if (icon.getImageLoadStatus() != MediaTracker.COMPLETE)
			throw new OpeningFileException(new IOException("Not a readable image"));
		image.setIcon(icon);
	}
	
	@Override
	protected void open(InputStream stream) throws OpeningFileException {
		try {
			if (pane==null)
				init();
			BufferedImage read = ImageIO.read(stream);
			// ImageIO gives null for data that no reader knows: not an image.
			if (read == null)
				throw new IOException("Not a readable image");
			image.setIcon(new ImageIcon(read));
		} catch (IOException e) {
			// Read failures and undecodable data both reach callers only as OpeningFileException.
			throw new OpeningFileException(e);
		}
	}

}
