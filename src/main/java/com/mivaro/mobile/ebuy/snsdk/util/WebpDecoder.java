/*
 * Loads a native library once in a static block and records whether it loaded. It also converts
 * encoded image bytes into an ARGB_8888 Bitmap using com.google.webp.a_2.a, and reads a whole
 * InputStream into a byte array.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class WebpDecoder {

	/**
	 * Stays false when loading throws UnsatisfiedLinkError; getLibraryLoaded exposes the result.
	 */
	private static boolean libraryLoaded = false;

	static {
		try {
			System.loadLibrary("");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			libraryLoaded = false;
			SuningLog.e("", e) ;
		}
	}

	public static boolean getLibraryLoaded() {
		return libraryLoaded;
	}
	
	/**
	 * @Description  web图片解码
	 * @param bytes
	 * @return Bitmap
	 */
	public static Bitmap decodeWebp(byte[] bytes) {
		int[] width = new int[1];
		int[] height = new int[1];
		byte[] newBytes = com.google.webp.a_2.a(bytes, bytes.length, width, height);
		// Each four returned bytes become one int pixel, read big-endian by ByteBuffer's default
		// order. The one-element arrays are read afterwards as the width and height.
		int[] colours = new int[newBytes.length / 4];
		ByteBuffer.wrap(newBytes).asIntBuffer().get(colours);
		try {
			return Bitmap.createBitmap(colours, width[0], height[0],
					Bitmap.Config.ARGB_8888);
		} catch (ArrayIndexOutOfBoundsException e) {
			// createBitmap throws when there are fewer pixels than width times height, and the
			// decoder then returns null.
			return null;
		}
	}
      /**
       * @Description  流转化为字节数组
       * @param is
       * @return byte[]
       */
	public static byte[] readStreamToBytes(InputStream is) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// The loop ends when read returns -1. An IOException stops it early, the bytes read so
			// far are still returned, and the stream is closed in every case.
			while ((len = is.read(buffer)) >= 0) {
				outputStream.write(buffer, 0, len);
				outputStream.flush();
			}
		} catch (IOException e) {
			SuningLog.e("streamToBytes", e) ;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				SuningLog.w("streamToBytes", e) ;
			}
		}
		return outputStream.toByteArray();
	}
}
