package com.teltator.up.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears a folder of the app's files.
 */
public class DataCleanManager {

	/**
	 * The size of every file under the folder, subfolders included, as getFormatSize writes it. A
	 * missing folder counts as empty.
	 */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * Deletes every file under the folder at filePath, subfolders included.
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFilesByDirectory(f);
				}
				f.delete();
			}
		}
	}

	/**
	 * Below 1 KB the bytes are written as a double, so 0 gives "0.0Byte"; above, two decimals of
	 * KB, MB, GB or TB.
	 */
	public static String getFormatSize(double size) {
		String[] units = { "KB", "MB", "GB", "TB" };
		if (size / 1024 < 1) {
			return size + "Byte";
		}
		int unit = -1;
		while (unit < units.length - 1 && size / 1024 >= 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
