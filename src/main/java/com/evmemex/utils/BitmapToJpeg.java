/*
 * Compresses the bitmap as JPEG at quality 100 straight into a file stream, and turns a false
 * result from compress into an IOException.
 */
package com.evmemex.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap into a file as a JPEG. Any failure is thrown to the caller.
 */
public class BitmapToJpeg {

	public static void WriteJpegIntoFile(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("JPEG compression failed");
			}
		} finally {
			// Runs on success and on failure alike, so the stream is closed either way.
			out.close();
		}
	}
}
