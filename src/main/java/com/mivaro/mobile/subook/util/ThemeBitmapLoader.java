package com.mivaro.mobile.subook.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.mobile.subook.SNApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reader backgrounds (drawable resources scaled to the page) and saved book covers.
 */
public final class ThemeBitmapLoader {

	private ThemeBitmapLoader() {
	}

	/** The drawable scaled to width x height, or null when it can't be decoded. */
	public static Bitmap load(int resId, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(SNApplication.getInstance().getResources(), resId);
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap loadBitmap(int resId, int width, int height) {
		return load(resId, width, height);
	}

	/** Saves a cover as PNG in the app's cover folder; returns its path, or "" on failure. */
	public static String saveBitmap(String name, Bitmap bitmap) {
		File dir = new File(SNApplication.getInstance().getFilesDir(), "cover");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "";
		}
	}
}
