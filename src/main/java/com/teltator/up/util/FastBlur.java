package com.teltator.up.util;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: each pixel becomes the mean of the (2 * radius + 1) pixels around it, first
 * along the rows, then along the columns; edges repeat their last pixel.
 */
public class FastBlur {

	/**
	 * Blurs sentBitmap itself when canReuseInBitmap is true and it is mutable, else a copy.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blurLines(pix, w, h, 1, w, radius);
		blurLines(pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs count lines of len pixels; a line's pixels are step apart and lines lineStep apart.
	 */
	private static void blurLines(int[] pix, int len, int count, int step, int lineStep, int radius) {
		int[] line = new int[len];
		int div = 2 * radius + 1;
		for (int l = 0; l < count; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				line[i] = pix[base + i * step];
			}
			int[] sum = new int[4];
			for (int j = -radius; j <= radius; j++) {
				add(sum, line[Math.min(Math.max(j, 0), len - 1)], 1);
			}
			for (int i = 0; i < len; i++) {
				pix[base + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, line[Math.min(i + radius + 1, len - 1)], 1);
				add(sum, line[Math.max(i - radius, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int color, int sign) {
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * (color >> 16 & 0xff);
		sum[2] += sign * (color >> 8 & 0xff);
		sum[3] += sign * (color & 0xff);
	}
}
