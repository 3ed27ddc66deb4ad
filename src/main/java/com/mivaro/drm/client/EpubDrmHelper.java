/*
 * Binds the content key of a DRM-protected EPUB-style book to one user, and reads such books back.
 * Every key operation hashes userId + pid + the book id digest. localizeEpub wraps the content key
 * under that hash into keyKeu. It then writes a .ct file: the archive's META-INF/epubcert.drm
 * bytes followed by the exported document. checkEpubValidity and queryLocalContentKey unwrap
 * keyKeu with the same hash and require a 16-character result. loadSueBook parses the certificate
 * entry of a .sue archive, loadCtBook parses a whole .ct file, and processContent decrypts data
 * using the book's algorithm.
 */
package com.mivaro.drm.client;

import com.mivaro.drm.sdk.engine.crypto.CryptoHelper;
import com.mivaro.f.a.b.c.channel.ChannelCipher;
import com.mivaro.f.a.b.document.BookExporter;
import com.mivaro.f.a.b.document.SuBookDocument;
import com.mivaro.f.a.b.e.reader.EpubParser;
import com.mivaro.f.a.b.e.reader.EpubWriter;
import com.mivaro.f.a.b.model.Drm;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.f.a.c.error.SuParseException;
import com.mivaro.f.a.c.text.ByteCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class EpubDrmHelper {
	private static EpubDrmHelper instance = null;

	protected EpubDrmHelper() {
	}

	/**
	 * Creates the instance lazily on the first call; later calls return that same object.
	 */
	public static EpubDrmHelper getInstance() {
		if (instance == null)
			instance = new EpubDrmHelper();

		return instance;
	}

	/**
	 * Returns a status code for most failures: 0 when any argument is null, -1 when the header,
	 * Drm or keyKe is missing, -2 when keyKeu is blank, -3 when keyKeu unwraps to other than 16
	 * characters, and 1 otherwise. An algorithm whose length is not 32 throws SuException instead.
	 */
	public static int checkEpubValidity(SuBookDocument sube, String userId,
			String pid) throws SuException {
		int res = RESULT_ERROR;
		if (sube != null && userId != null && pid != null) {
			if (sube.getHeader() != null && sube.getDrm() != null
					&& sube.getDrm().getKeyKe() != null) {
				// The same userId + pid + digest concatenation is hashed in queryLocalContentKey
				// and localizeEpub; a change here must be mirrored there, or unwrapping keyKeu
				// fails.
				String keyString = new StringBuffer(userId).append(pid)
						.append(sube.getDrm().getBookIdDigest()).toString();
				CryptoHelper.init();
				String keyHash = CryptoHelper.hash(keyString);

				String algorithm = sube.getDrm().getAlgorithm();
				if (sube.getDrm().getKeyKeu() != null
						&& sube.getDrm().getKeyKeu().trim().length() != 0) {
					String keyCU = sube.getDrm().getKeyKeu();
					try {
						if (algorithm != null && algorithm.length() == 32) {
							CryptoHelper.init();
							ChannelCipher channel = CryptoHelper
									.getCipher(algorithm);
							byte[] bKeyC = channel.decrypt(keyHash,
									ByteCodec.decode(keyCU));
							String sKeyc = new String(bKeyC, "UTF-8");
							// Length counts chars of the decoded UTF-8 string, not bytes, so 16
							// multi-byte characters also pass.
							if (sKeyc.length() != 16) {
								res = RESULT_CONTENT_KEY_INVALID;
							} else {
								res = RESULT_OK;
							}
						} else
							throw new SuException(
									"EPUBClientProxy--isValidaEpubCheck--err occured when read drm");
					} catch (UnsupportedEncodingException ex) {

					}

				} else {
					res = RESULT_UTLTER_KEY_INVALID;
				}
			} else {
				res = RESULT_KESY_NULL;
			}
		}

		return res;
	}

	/**
	 * Returns null only when sue is null. Otherwise it returns the 16-character key, or throws
	 * SuParseException for a wrong length or SuException when the algorithm length is not 32.
	 */
	public static String queryLocalContentKey(SuBookDocument sue, String userId,
			String pid) throws SuParseException, SuException {
		String sKeyc = null;
		if (sue != null) {
			String keyString = new StringBuffer(userId).append(pid)
					.append(sue.getDrm().getBookIdDigest()).toString();
			CryptoHelper.init();
			String keyHash = CryptoHelper.hash(keyString);

			String algorithm = sue.getDrm().getAlgorithm();
			String keyCU = sue.getDrm().getKeyKeu();

			if (algorithm != null && algorithm.length() == 32) {
				try {
					CryptoHelper.init();
					ChannelCipher channel = CryptoHelper.getCipher(sue
							.getDrm().getAlgorithm());

					byte[] bKeyC = channel.decrypt(keyHash,
							ByteCodec.decode(keyCU));
					sKeyc = new String(bKeyC, "UTF-8");
				} catch (UnsupportedEncodingException ex) {

				}

				// sKeyc stays null if UTF-8 decoding threw, so that case also ends as
				// SuParseException.
				if (sKeyc == null || sKeyc.length() != 16) {
					throw new SuParseException(
							"EPUBClientProxy--queryLocalContentkey--KeyC Length Should Be 16 Error!");
				}
			} else {
				throw new SuException(
						"EPUBClientProxy--queryLocalContentkey--Algorithm Length Should Be 32 Error!");
			}

		}
		return sKeyc;
	}

	/**
	 * Replaces keyKeu on sue's own Drm, so the caller's document carries the new wrapped key after
	 * this returns.
	 */
	public static void localizeEpub(SuBookDocument sue, String userKey,
			String userId, String pid, String file)
			throws SuFileException, SuException, SuParseException {
		if (sue == null)
			throw new SuException("sue can not be null.");

		Drm drm = sue.getDrm();
		String keyString = new StringBuffer(userId).append(pid)
				.append(drm.getBookIdDigest()).toString();
		CryptoHelper.init();
		String userKeyHash = CryptoHelper.hash(keyString);

		ChannelCipher cipher = null;
		byte[] contentKey = null;

		if (drm.getAlgorithm() != null && drm.getAlgorithm().length() == 32) {
			CryptoHelper.init();
			ChannelCipher channel = CryptoHelper.getDefaultCipher();
			// The default cipher combines keyKe with userKey to give the content key. The book's
			// cipher then wraps it under the user hash, and checkEpubValidity reverses only this
			// second step.
			contentKey = channel.encryptWith(userKey,
					ByteCodec.decode(drm.getKeyKe()));
			CryptoHelper.init();
			cipher = CryptoHelper.getCipher(drm.getAlgorithm());
		} else {
			throw new SuException(
					"EPUBClientProxy--localize--Algorithm Length Should Be 32 Error!");
		}

		OutputStream output = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = cipher.encrypt(userKeyHash, contentKey);
			// Set before export so that the written document holds the new wrapped key.
			drm.setKeyKeu(ByteCodec.encode(buf));

			// The output starts with the raw certificate entry read from the archive at file; the
			// exported document is appended after it in the same buffer.
			byte[] obj = readEpubCertificate(new File(file));
			out.write(obj);

			BookExporter exporter = new BookExporter(sue);
			EpubWriter pw = new EpubWriter(out);
			exporter.export(pw);
			pw.close();

			// The target is file + ".ct", opened so that new bytes replace any existing
			// content. For example, "book.sue" becomes "book.sue.ct".
			output = new BufferedOutputStream(new FileOutputStream(new File(
					file + ".ct"), false));
			byte[] src = out.toByteArray();
			output.write(src);

		} catch (FileNotFoundException ex) {
			throw new SuFileException(
					"EPUBClientProxy--localize--FileNotFoundException Error!");
		} catch (IOException ex) {
			throw new SuFileException(
					"EPUBClientProxy--localize--IOException Error!");
		} finally {
			// Close failures are swallowed so they never replace an exception thrown from the try
			// block.
			if (output != null) {
				try {
					output.close();
				} catch (IOException ex) {

				}
			}
			try {
				out.close();
			} catch (IOException ex) {

			}
		}
	}

	/**
	 * Returns null unless the path ends with "ct" and the file exists. The suffix test has no dot,
	 * so "bookct" also passes; the whole file is then parsed.
	 */
	public static SuBookDocument loadCtBook(File epub) throws SuException,
			SuFileException {
		SuBookDocument sube = null;
		if (epub.getPath().endsWith("ct") && epub.exists()) {
			byte[] sueByte = readFileBytes(epub);
			if (sueByte != null) {
				EpubParser ep = new EpubParser();
				sube = EpubParser.parse(new ByteArrayInputStream(sueByte));
			}
		}
		return sube;
	}

	public static SuBookDocument loadSueBook(File epub) throws SuException,
			SuFileException {
		SuBookDocument sube = null;
		if (epub.getPath().endsWith("sue")) {
			// Only the certificate entry inside the .sue archive is parsed, not the whole file; a
			// missing or unreadable archive surfaces as SuFileException.
			byte[] sueByte = readEpubCertificate(epub);
			if (sueByte != null) {
				EpubParser ep = new EpubParser();
				sube = EpubParser.parse(new ByteArrayInputStream(sueByte));
			}
		}

		return sube;
	}

	/**
	 * Read files
	 * 
	 * @throws SuFileException
	 *             file exception
	 */
	private static byte[] readFileBytes(File file) throws SuFileException {
		InputStream in = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int count = 0;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			// Copies in 2048-byte chunks until read returns -1; an empty file yields an empty
			// array.
			while ((count = in.read(buffer, 0, buffer.length)) != -1) {
				bout.write(buffer, 0, count);
			}
		} catch (FileNotFoundException ex) {
			throw new SuFileException((byte) 0);
		} catch (IOException ex) {
			throw new SuFileException((byte) 0);
		} finally {
			try {
				if (in != null)
					in.close();

				bout.close();
			} catch (IOException en) {

			}
		}

		return bout.toByteArray();
	}

	/**
	 * read epub cretificate
	 * 
	 * @throws SuFileException
	 *             file exception
	 */
	private static byte[] readEpubCertificate(File file) throws SuFileException {
		InputStream in = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int count = 0;
		ZipFile zip = null;
		try {
			zip = new ZipFile(file);
			ZipEntry ze = new ZipEntry("META-INF/epubcert.drm");
			in = zip.getInputStream(ze);
			// ZipFile looks the entry up by name and gives a null stream when none exists, so a
			// missing certificate becomes SuFileException as well.
			if (in == null)
				throw new SuFileException((byte) 0);
			while ((count = in.read(buffer, 0, buffer.length)) != -1) {
				bout.write(buffer, 0, count);
			}
		} catch (FileNotFoundException ex) {
			throw new SuFileException((byte) 0);
		} catch (IOException ex) {
			throw new SuFileException((byte) 0);
		} finally {
			try {
				if (in != null)
					in.close();
				bout.close();
				if (zip != null)
					zip.close();
			} catch (IOException en) {

			}
		}

		return bout.toByteArray();
	}

	/**
	 * Null drm or data throws the unchecked IllegalArgumentException rather than an Su exception;
	 * contentKey goes straight to the cipher chosen by drm's algorithm.
	 */
	public static byte[] processContent(final Drm drm,
			String contentKey, byte[] data) throws SuParseException,
			SuException {
		if (drm == null || data == null) {
			throw new IllegalArgumentException(
					"drm or data can not be null.");
		}

		CryptoHelper.init();
		ChannelCipher channel = CryptoHelper.getCipher(drm.getAlgorithm());

		byte[] buf = channel.decrypt(contentKey, data);
		return buf;
	}

	/**
	 * Status codes from checkEpubValidity; only RESULT_OK is positive, RESULT_ERROR means an
	 * argument was null, and the negatives name which key check failed.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_KESY_NULL = -1;
	public static final int RESULT_UTLTER_KEY_INVALID = -2;
	public static final int RESULT_CONTENT_KEY_INVALID = -3;
}
