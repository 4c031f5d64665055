package com.tordafen.viewer.image;

import com.tordafen.lpviewer.plugin.external.AbstractViewerPanel;
import com.tordafen.lpviewer.plugin.external.IViewerPlugin;

/** This class maps the viewer plugin to the application that can take it, so the viewer is loaded
 * correctly within the application window and view.
 * 
 */

public class ImageViewerPlugin implements IViewerPlugin {

	private ImageViewer viewer;

	public String getPluginDescription() {
		return "Image Viewer by Example Vendor";
	}

	public String getPluginName() {
		return "Example Vendor Images viewer";
	}

	public String getPluginVendor() {
		return "Example Vendor";
	}

	public String getPluginVendorWebSite() {
		return "http://www.vendor.example";
	}

	public String getPluginVersion() {
		return "1.0";
	}

	/**
	 * Creates the viewer on the first call and returns that same instance after, so every caller
	 * shares one panel and the image it shows.
	 */
	public AbstractViewerPanel getPluginView() {
		if (viewer==null)
			viewer = new ImageViewer();
		return viewer;
	}

}
