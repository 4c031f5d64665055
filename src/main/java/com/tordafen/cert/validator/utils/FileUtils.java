package com.tordafen.cert.validator.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Total size in bytes of the files under the directory, subdirectories included.
	 */
	public static long sizeOfDirectory(File directory) {
		long size = 0L;
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? sizeOfDirectory(file) : file.length();
			}
		}
		return size;
	}
}
