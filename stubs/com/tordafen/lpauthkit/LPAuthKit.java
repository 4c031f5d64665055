/*
 * STAND-IN for the maker's LPAuthKit, a separate kit that moves files with raised rights (to
 * install updates into protected folders). This replacement really moves the file, with the
 * rights of the user who runs it (no raised rights).
 */
package com.tordafen.lpauthkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LPAuthKit {

	private static LPAuthKit instance;

	public static synchronized LPAuthKit getInstance() {
		if (instance == null) {
			instance = new LPAuthKit();
		}
		return instance;
	}

	/** Releases the kit; the next getInstance makes a new one. */
	public static synchronized void destroy() {
		instance = null;
	}

	/** Moves src to dest, replacing dest; across file systems the file is copied, then deleted. */
	public void moveFile(File src, File dest) throws IOException {
		Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
