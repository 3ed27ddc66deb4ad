/*
 * Presents a gzip-compressed HTTP response body as its decompressed bytes by wrapping each content
 * stream in a GZIPInputStream.
 */
package com.mivaro.mobile.subook.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public final class GzipEntity extends HttpEntityWrapper {
	public GzipEntity(final HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	public final InputStream getContent() throws IOException,
			IllegalStateException {
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	@Override
	public final long getContentLength() {
		// -1 means the length is unknown, since the wrapped entity's length counts compressed
		// bytes rather than what callers read.
		return -1;
	}
}
