/*
 * Runs under Robolectric and checks two helpers: DataCleanManager's size reading, size formatting
 * and clearing on real files in a temporary folder, and FastBlur.doBlur on a black-and-white
 * bitmap.
 */
package com.teltator.up.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the given count of zero bytes, creating missing parent folders first so nested paths
	 * such as "sub/b" can be written.
	 */
	private void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	/** The files folder's size counts subfolders, and clearing it leaves 0.0Byte. */
	@Test
	public void folderSizeAndClearing() throws Exception {
		File files = folder.newFolder("files");
		write(new File(files, "a"), 1000);
		write(new File(files, "sub/b"), 1048);
		// 1000 + 1048 = 2048 bytes, exactly 2 × 1024, so this reads 2.00KB only if the file in the
		// subfolder is counted too.
		assertEquals("2.00KB", DataCleanManager.getCacheSize(files));
		DataCleanManager.cleanCustomCache(files.getPath());
		assertEquals("0.0Byte", DataCleanManager.getCacheSize(files));
		// A folder that doesn't exist reads as zero rather than throwing.
		assertEquals("0.0Byte", DataCleanManager.getCacheSize(new File(files, "missing")));
		// 1023 is below 1024, so the value stays in bytes.
		assertEquals("1023.0Byte", DataCleanManager.getFormatSize(1023));
		assertEquals("1.50MB", DataCleanManager.getFormatSize(1.5 * 1024 * 1024));
	}

	/** The blur spreads a sharp edge into a gradient. */
	@Test
	public void blurSoftensAnEdge() {
		Bitmap bitmap = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 4; y++) {
				bitmap.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
			}
		}
		// With radius 2, x=0 and x=19 lie 10 and 9 columns from the edge between x=9 and x=10, too
		// far for the blur to reach, so they keep their exact colours, while x=10 takes in some
		// black.
		Bitmap blurred = FastBlur.doBlur(bitmap, 2, true);
		int edge = Color.red(blurred.getPixel(10, 1));
		assertNotEquals(0, edge);
		assertNotEquals(255, edge);
		assertEquals(Color.BLACK, blurred.getPixel(0, 0));
		assertEquals(Color.WHITE, blurred.getPixel(19, 3));
	}
}
