package com.mivaro.f.a.b.e.reader;

import com.mivaro.f.a.b.document.SuBookDocument;
import com.mivaro.f.a.b.model.Drm;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.f.a.c.text.DateParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the DRM certificate of an EPUB book (META-INF/epubcert.drm, or a local .ct copy) into a
 * SuBookDocument. The certificate is a su record stream with the header and DRM classes that
 * SuStreamReader reads; an end record, an unknown class or the end of the stream stops it.
 */
public final class EpubParser {

	public static SuBookDocument parse(InputStream input) throws SuException, SuFileException {
		SuBookDocument document = new SuBookDocument();
		SuBookDocument.HeaderInfo header = document.new HeaderInfo();
		Drm drm = new Drm();
		SuTokenReader str = new SuTokenReader(new BufferedInputStream(input));
		try {
			boolean more = true;
			while (more && readTag(str) == Packet.RECORD_TAG) {
				int type = str.readType();
				switch (type) {
					case 2:
						str.skip(1);
						header.setWriter(readString(str));
						break;
					case 3:
						str.skip(1);
						header.setAuthor(readString(str));
						break;
					case 4:
						str.skip(1);
						header.setDate(DateParser.parseDefaultDate(readString(str)));
						break;
					case 5: {
						byte cover = str.readByte();
						header.setCover(readString(str), cover);
						break;
					}
					case 6:
						str.skip(1);
						header.setPublisher(readString(str));
						break;
					case 7:
						str.skip(1);
						header.setCopyright(readString(str));
						break;
					case 10:
						str.skip(1);
						drm.setBookIdDigest(readString(str));
						break;
					case 13:
						drm.setAlgorithm(readString(str));
						drm.setKeyKe(readString(str));
						break;
					case 14:
						str.skip(1);
						drm.setKeyKeu(readString(str));
						break;
					case 223:
						drm.setVersion(readString(str));
						str.readInt();
						drm.setFlag(str.readType());
						break;
					case 254:
						str.skip(2);
						str.readInt();
						break;
					default:
						more = false;
						break;
				}
			}
		} catch (IOException e) {
			throw new SuFileException("EpubParser--parse--IOException Error!");
		} finally {
			try {
				str.close();
			} catch (IOException e) {
			}
		}
		document.setHeader(header);
		document.setDrm(drm);
		return document;
	}

	/** The next tag, or -1 at the end of the stream. */
	private static int readTag(SuTokenReader str) {
		try {
			return str.readTag();
		} catch (IOException e) {
			return -1;
		}
	}

	private static String readString(SuTokenReader str) throws IOException {
		int length = str.readTag();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < (length - 5) / 2; i++) {
			sb.append(str.readChar());
		}
		return sb.toString();
	}
}
