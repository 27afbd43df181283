/*
 * Makes sure a directory exists, throwing IOException instead of returning false.
 */
package com.system.xnine.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * Makes the directory and its parents. Throws when a file stands in the way or the directory
	 * cannot be made.
	 */
	public static void forceMkdir(File directory) throws IOException {
		if (directory.exists()) {
			if (!directory.isDirectory()) {
				throw new IOException("File " + directory + " exists and is not a directory");
			}
		} else if (!directory.mkdirs() && !directory.isDirectory()) {
			throw new IOException("Unable to create directory " + directory);
		}
	}
}
