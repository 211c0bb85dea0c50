package com.syrerio.cntraveler.service.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding and saving of images.
 */
public class BitmapUtils {

	/** JPEG quality used by saveBitmap. */
	private static final int JPEG_QUALITY = 90;

	/**
	 * Decodes image bytes into a bitmap that fits inside width x height, keeping the aspect
	 * ratio. A smaller image is not enlarged. Large images are subsampled while decoding, so the
	 * full-size image is never held in memory. Returns null for null, empty or undecodable data.
	 */
	public static Bitmap decodeBitmap(byte[] data, int width, int height) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		if (srcWidth <= 0 || srcHeight <= 0) {
			return null;
		}

		// Largest power of two that still leaves the image at least as large as the box.
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			while (srcWidth / (sampleSize * 2) >= width && srcHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}

		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		int dstWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int dstHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Writes the bitmap to dir/fileName, creating dir when missing. A name ending in ".png" is
	 * saved as PNG, any other as JPEG. An existing file is replaced. On failure no partial file is
	 * left behind.
	 *
	 * @throws IOException when the bitmap is null, the folder cannot be made or the file cannot
	 *                     be written
	 */
	public static void saveBitmap(String dir, String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("No bitmap to save as " + fileName);
		}
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create folder " + dir);
		}
		File file = new File(folder, fileName);
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

		FileOutputStream fos = new FileOutputStream(file);
		boolean written = false;
		try {
			written = bitmap.compress(format, JPEG_QUALITY, fos);
			fos.flush();
		} finally {
			fos.close();
			if (!written) {
				file.delete();
			}
		}
		if (!written) {
			throw new IOException("Cannot encode " + fileName);
		}
	}
}
