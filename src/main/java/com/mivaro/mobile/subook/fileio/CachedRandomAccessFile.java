package com.mivaro.mobile.subook.fileio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * 对 RandomAccessFile 的缓冲访问，加速文件读写。
 */
public class CachedRandomAccessFile extends RandomAccessFile implements
		SeekableDataInput {
	private long fileLength = -1;
	private String path;

	private byte[] buffer;

	private boolean bufferDirty;

	private long bufferEnd;

	private long bufferStart;

	private boolean dirty;

	private long position;

	private long bufferLimit;

	private boolean eof;

	private long filePosition;

	private CachedRandomAccessFile(final File file, final String mode,
			final byte DUMMY) throws IOException {
		super(file, mode);
		path = file.getAbsolutePath();

		bufferDirty = false;
		bufferEnd = 0;
		position = 0;
		bufferStart = 0;
		buffer = new byte[65536];
		bufferLimit = buffer.length;

		eof = false;
		filePosition = 0;

		if ("r".equals(mode))
			fileLength = super.length();
	}

	/**
	 * After constructing the object, read/write operations happen at position 0
	 * and the caches are ready to use.
	 * 
	 * @param file
	 *            Cached file object
	 * @param mode
	 *            File-access mode - same as mode argument to RandomAccessFile
	 * @throws IOException
	 *             If opening the file or determining its length fails
	 * @throws NullPointerException
	 *             If {@code file} is {@code null}
	 */
	public CachedRandomAccessFile(final File file, final String mode)
			throws IOException {
		this(file, mode, (byte) 0);
	}

	@Override
	public void close() throws IOException {

		try {
			if (dirty) {
				flush();

				// Flush any file buffers
				final FileChannel fc = super.getChannel();
				fc.force(true);

				dirty = false;
			}

			buffer = null;
		} finally {
			super.close();
		}
	}

	/**
	 * Writes any cached writes back to the file.
	 * 
	 * @throws IOException
	 *             if an error occurs while writing
	 */
	private void flush() throws IOException {

		if (bufferDirty) {
			if (filePosition != bufferStart)
				super.seek(bufferStart);
			final int len = (int) (position - bufferStart);
			super.write(buffer, 0, len);
			filePosition = position;
			bufferDirty = false;
		}
	}

	@Override
	public void seek(final long pos) throws IOException {
		// Fill the buffer immediately, if the position is outside the
		// current buffer
		if (pos < bufferEnd && pos >= bufferStart)
			if (pos < position)
				// Write back pending modifications before moving backwards
				flush();
			else
				;
		else {
			flush();

			bufferStart = 0xFFFFFFFFFFFF0000L & pos;
			bufferLimit = bufferStart + buffer.length;

			if (filePosition != bufferStart) {
				super.seek(bufferStart);
				filePosition = bufferStart;
			}

			int len = buffer.length;
			int n = 0;
			int nread = 0;
			while (len > 0)
				if ((n = super.read(buffer, nread, len)) < 0)
					break;
				else {
					nread += n;
					len -= n;
				}

			// Mark end of file and fill the rest of the buffer with -1
			if (nread >= 0) {
				eof = nread < buffer.length;
				if (eof)
					Arrays.fill(buffer, nread, buffer.length, (byte) -1);
			}

			filePosition += nread;
			bufferEnd = bufferStart + nread;
		}

		position = pos;
	}

	@Override
	public long getFilePointer() {
		return position;
	}

	@Override
	public long length() throws IOException {
		return fileLength == -1 ? Math.max(position, super.length())
				: fileLength;
	}

	@Override
	public int read() throws IOException {
		int b = -1;

		if (position < bufferEnd)
			;
		else if (eof)
			return b;
		else {
			seek(position);
			if (position == bufferEnd)
				return b;
		}

		b = buffer[(int) (position - bufferStart)];
		position += 1;
		return b & 0xff;
	}

	@Override
	public int read(final byte b[]) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(final byte b[], final int off, final int len)
			throws IOException {
		int count = -1;

		if (position < bufferEnd)
			;
		else if (eof)
			return count;
		else {
			seek(position);
			if (position == bufferEnd)
				return count;
		}

		count = (int) Math.min(len, bufferEnd - position);
		final int bufferOffset = (int) (position - bufferStart);
		System.arraycopy(buffer, bufferOffset, b, off, count);

		position += count;
		return count;
	}

	@Override
	public void write(final int b) throws IOException {

		if (position < bufferEnd)
			;
		else if (eof && bufferEnd < bufferLimit)
			bufferEnd += 1;
		else {
			seek(position);
			if (position == bufferEnd)
				bufferEnd += 1;
		}

		buffer[(int) (position - bufferStart)] = (byte) b;
		position += 1;

		bufferDirty = dirty = true;
	}

	@Override
	public void write(final byte b[]) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(final byte b[], final int off, final int len)
			throws IOException {

		int count = len;
		int index = off;
		while (count > 0) {

			if (position < bufferEnd)
				;
			else if (eof && bufferEnd < bufferLimit)
				bufferEnd = bufferLimit;
			else {
				seek(position);
				if (position == bufferEnd)
					bufferEnd = bufferLimit;
			}

			final int n = (int) Math.min(count, bufferEnd - position);
			final int bufferOffset = (int) (position - bufferStart);
			System.arraycopy(b, index, buffer, bufferOffset, n);

			position += n;
			index += n;
			count -= n;
			bufferDirty = dirty = true;
		}
	}
}
