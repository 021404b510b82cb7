/*
 * Encodes a string as a square QR code through ZXing, using UTF-8 as the character set, and copies
 * the resulting module matrix into an ARGB_8888 bitmap with one pixel per matrix cell.
 */
package com.drarania.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class EncodingHandler {
	private static final int BLACK = 0xff000000;

	public static Bitmap createQRCode(String str,int widthAndHeight) throws WriterException {
		// The hints are built and passed to the writer
		Hashtable<EncodeHintType, String> hints = new Hashtable<>();
		hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
		// The sizes are read back from the returned matrix, so the pixel array always matches it.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// New int arrays are zero-filled, so cells that are not set stay 0, which is a fully
		// transparent pixel.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Row-major index: with width 200, the cell x=3, y=2 lands at 2*200+3 = 403.
					pixels[y * width + x] = BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels,0,width,0,0,width,height);
		return bitmap;
	}
}
