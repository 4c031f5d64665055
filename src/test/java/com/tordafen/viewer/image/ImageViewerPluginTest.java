/*
 * Acts as the host of the image viewer plug-in without a screen: it takes the plug-in's view,
 * opens a stream in it and checks what the view shows, or that a stream that is not an image is
 * refused.
 */
package com.tordafen.viewer.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tordafen.lpviewer.plugin.external.AbstractViewerPanel;
import com.tordafen.lpviewer.plugin.external.IViewerPlugin;
import com.tordafen.lpviewer.plugin.external.OpeningFileException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

/** The host's part, headless: load the plug-in, take its view, open a stream in it. */
class ImageViewerPluginTest {

	/**
	 * A new plug-in for each test method, since JUnit creates a new instance per test.
	 */
	private final IViewerPlugin plugin = new ImageViewerPlugin();

	@Test
	void opensPngStreamInTheViewAndCloses() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 30 by 20 RGB picture encoded as PNG in memory, so the sizes read back from the
		// view can be checked.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		AbstractViewerPanel view = plugin.getPluginView();

		view.openStream(new ByteArrayInputStream(png.toByteArray()));

		// Relies on the view's first child being a scroll pane whose viewport shows a label with
		// the image as its icon.
		JScrollPane pane = (JScrollPane) view.getComponent(0);
		JLabel label = (JLabel) pane.getViewport().getView();
		assertEquals(30, label.getIcon().getIconWidth());
		assertEquals(20, label.getIcon().getIconHeight());
		view.closeFile();
	}

	@Test
	void refusesDataThatIsNotAnImage() {
		AbstractViewerPanel view = plugin.getPluginView();
		byte[] text = "plain text, no picture".getBytes(StandardCharsets.US_ASCII);

		// Text bytes that no image reader accepts must give an OpeningFileException.
		assertThrows(OpeningFileException.class, () -> view.openStream(new ByteArrayInputStream(text)));
	}
}
