/*
 * STAND-IN for the plug-in API of the maker's viewer program (a host program that is not part of
 * this project). Only the members that the image viewer plug-in implements or calls.
 */
package com.tordafen.lpviewer.plugin.external;

/** A viewer plug-in: describes itself and hands the host the panel that shows a file. */
public interface IViewerPlugin {

	String getPluginDescription();

	String getPluginName();

	String getPluginVendor();

	String getPluginVendorWebSite();

	String getPluginVersion();

	AbstractViewerPanel getPluginView();
}
