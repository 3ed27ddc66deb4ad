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
		SuTokenReader reader = new SuTokenReader(new BufferedInputStream(input));
		try {
			boolean more = true;
			while (more && readTag(reader) == Packet.RECORD_TAG) {
				int type = reader.readType();
				switch (type) {
					case 2:
						reader.skip(1);
						header.setWriter(readString(reader));
						break;
					case 3:
						reader.skip(1);
						header.setAuthor(readString(reader));
						break;
					case 4:
						reader.skip(1);
						header.setDate(DateParser.parseDefaultDate(readString(reader)));
						break;
					case 5: {
						byte cover = reader.readByte();
						header.setCover(readString(reader), cover);
						break;
					}
					case 6:
						reader.skip(1);
						header.setPublisher(readString(reader));
						break;
					case 7:
						reader.skip(1);
						header.setCopyright(readString(reader));
						break;
					case 10:
						reader.skip(1);
						drm.setBookIdDigest(readString(reader));
						break;
					case 13:
						drm.setAlgorithm(readString(reader));
						drm.setKeyKe(readString(reader));
						break;
					case 14:
						reader.skip(1);
						drm.setKeyKeu(readString(reader));
						break;
					case 223:
						drm.setVersion(readString(reader));
						reader.readInt();
						drm.setFlag(reader.readType());
						break;
					case 254:
						reader.skip(2);
						reader.readInt();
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
				reader.close();
			} catch (IOException e) {
			}
		}
		document.setHeader(header);
		document.setDrm(drm);
		return document;
	}

	/** The next tag, or -1 at the end of the stream. */
	private static int readTag(SuTokenReader reader) {
		try {
			return reader.readTag();
		} catch (IOException e) {
			return -1;
		}
	}

	private static String readString(SuTokenReader reader) throws IOException {
		int length = reader.readTag();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < (length - 5) / 2; i++) {
			sb.append(reader.readChar());
		}
		return sb.toString();
	}
}
