/*
 * Reads a whole byte stream into one string, dropping a leading UTF-8 byte-order mark and joining
 * the lines after trimming each one. readUtf8Text checks the first bytes through a pushback
 * stream, then hands the stream to a buffered reader, and readFileStr runs the line loop. Any
 * IOException is logged and gives an empty result.
 */
package com.mivaro.mobile.subook.fileio;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;

/**
 * 读取本地文件
 */

public final class TextStreamReader {

	/**
	 * 读取UTF8文本文件
	 * 
	 * @param stream
	 *            输入流
	 * @return 文件的文本内容
	 */
	public static String readUtf8Text(final InputStream stream) {
		BufferedReader reader = null;
		try {
			// Room for two bytes: a partial BOM may have to be pushed back
			final PushbackInputStream pbInput = new PushbackInputStream(stream, 2);
			int ch = pbInput.read();
			// EF BB BF is the UTF-8 byte-order mark, and it is consumed only when all three bytes
			// are present.
			if (ch == 0xef) {
				ch = pbInput.read();
				if (ch == 0xbb) {
					ch = pbInput.read();
					// EF BB followed by any other byte, or by end of stream, fails the whole read.
					if (ch != 0xbf) {
						throw new IOException("\u9519\u8bef\u7684UTF-8\u683c\u5f0f\u6587\u4ef6");
					}
				} else {
					// Pushing back in reverse order makes the stream replay EF and then ch. A ch
					// of -1 means the stream ended and is not pushed back.
					if (ch != -1) {
						pbInput.unread(ch);
					}
					pbInput.unread(0xef);
				}
			} else if (ch != -1) {
				pbInput.unread(ch);
			}
			// With no charset given, InputStreamReader decodes with the platform default charset.
			final InputStreamReader ir = new InputStreamReader(pbInput);
			reader = new BufferedReader(ir);
			return readFileStr(reader);
		} catch (IOException ioex) {
			SuningLog.e(ioex.getMessage());
			return "";
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ioex) {
					SuningLog.e(ioex.getMessage());
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioex) {
					SuningLog.e(ioex.getMessage());
				}
			}
		}
	}

	/**
	 * 读取流中所有字符序列，每行去除首尾空白后拼接
	 * 
	 * @param reader
	 *            输入流读取器
	 * @return 读取的所有字符串内容
	 * @throws IOException
	 *             读取失败
	 */
	private static String readFileStr(final BufferedReader reader)
			throws IOException {
		final StringBuffer sb = new StringBuffer();
		String line = "";
		while ((line = reader.readLine()) != null) {
			// Line breaks are dropped and each line is trimmed, so "a \n b" becomes "ab".
			sb.append(line.trim());
		}
		return sb.toString();
	}

}
