package com.mivaro.drm.client;

import com.mivaro.drm.sdk.engine.crypto.CryptoHelper;
import com.mivaro.f.a.b.c.channel.ChannelCipher;
import com.mivaro.f.a.b.e.query.NamedEntryFinder;
import com.mivaro.f.a.b.e.query.Query;
import com.mivaro.f.a.b.e.reader.EpubWriter;
import com.mivaro.f.a.b.e.reader.SubookMetaParser;
import com.mivaro.f.a.b.e.reader.SuStreamReader;
import com.mivaro.f.a.b.model.BookWriter;
import com.mivaro.f.a.b.model.Chapter;
import com.mivaro.f.a.b.model.Drm;
import com.mivaro.f.a.b.model.QuickView;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.f.a.c.error.SuParseException;
import com.mivaro.f.a.c.text.ByteCodec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Same key scheme as the EPUB helper, applied to SuBook. The instance keeps the last document read
 * by loadDocument; all other methods are static.
 */
public final class SubookDrmHelper {
	private SuBook document;
	private static SubookDrmHelper instance = null;

	protected SubookDrmHelper() {

	}

	public static SubookDrmHelper getInstance() {
		if (instance == null)
			instance = new SubookDrmHelper();

		return instance;
	}

	/**
	 * Determine whether the content keys match
	 * 
	 * @param file
	 *            subook file
	 * @param userId
	 *            user id
	 * @param pid
	 *            PID
	 * @return return 0 when an argument is null, -1 when the title, chapter
	 *         or index lists are missing or differ in size, -2 when keyCU is
	 *         empty, -3 when keyC length is not 16, or 1 otherwise
	 * @throws SuException
	 *             ClientProxy exception
	 */
	public static int validateSubookFile(File file, String userId, String pid)
			throws SuException, SuFileException {
		SuStreamReader ssr = new SuStreamReader();
		SuBook sbd = SuStreamReader.readFile(file);
		return validateSubook(sbd, userId, pid);
	}

	/**
	 * Judge the legitimacy of the subook
	 * 
	 * @param sube
	 *            SuBook instance object
	 * @param userId
	 *            user id
	 * @param pid
	 *            PID
	 * @return return 0 when an argument is null, -1 when the title, chapter
	 *         or index lists are missing or differ in size, -2 when keyCU is
	 *         empty, -3 when keyC length is not 16, or 1 otherwise
	 * @throws SuException
	 *             ClientProxy exception
	 */
	private static int validateSubook(SuBook sube, String userId, String pid)
			throws SuException {
		int result = 0;
		if (sube != null && userId != null && pid != null) {
			// The title, chapter and index lists must all exist and have equal sizes, so that
			// position i refers to the same chapter in each. getContent() and getDrm() must not be
			// null.
			if (sube.getContent().getLabels() != null
					&& sube.getContent().getChapters() != null
					&& sube.getContent().getSizes() != null
					&& sube.getContent().getLabels().size() == sube
							.getContent().getChapters().size()
					&& sube.getContent().getLabels().size() == sube
							.getContent().getSizes().size()) {
				// Same order as everywhere else: userId, pid, digest. Any other order yields a
				// different hash and a different unwrapped key.
				String keyString = new StringBuffer(userId).append(pid)
						.append(sube.getDrm().getBookIdDigest()).toString();
				CryptoHelper.init();
				String keyHash = CryptoHelper.hash(keyString);
				String algorithm = sube.getDrm().getAlgorithm();
				if (sube.getDrm().getKeyKeu() != null
						&& sube.getDrm().getKeyKeu().trim().length() != 0) {
					String keyCU = sube.getDrm().getKeyKeu();
					try {
						// Any length other than 32 throws SuException rather than returning a
						// result code.
						if (algorithm != null && algorithm.length() == 32) {
							CryptoHelper.init();
							ChannelCipher channel = CryptoHelper
									.getCipher(algorithm);
							byte[] bKeyC = channel.decrypt(keyHash,
									ByteCodec.decode(keyCU));
							String sKeyc = new String(bKeyC, "UTF-8");
							if (sKeyc.length() != 16) {
								result = RESULT_CONTENT_KEY_INVALID;
							} else
								result = RESULT_OK;
						} else
							throw new SuException(
									"SUClientProxy--isValidaSubookCheck--err occured when read drm");
					} catch (UnsupportedEncodingException ex) {

					}
				} else {
					result = RESULT_UTLTER_KEY_INVALID;
				}
			} else
				result = RESULT_KESY_NULL;
		}
		return result;
	}

	/**
	 * Localization Subook
	 * 
	 * @param subook
	 *            SuBook instance object
	 * @param userKey
	 *            user key
	 * @param userId
	 *            user id
	 * @param pid
	 *            PID
	 * @param file
	 *            File instance object
	 * @throws SuFileException
	 *             file exception
	 * @throws SuException
	 *             ClientProxy exception
	 */
	public static void localizeSubook(SuBook subook, String userKey,
			String userId, String pid, File file) throws SuException,
			SuFileException, SuParseException {
		if (subook == null || subook.getDrm() == null) {
			throw new SuParseException("suBook is invalid");
		}
		// A book that already has keyKeu is rejected, so a key is never wrapped twice.
		if (subook.getDrm().getKeyKeu() != null) {
			throw new SuParseException(
					"SUClientProxy--localizeSubook--suBook is already protected by DRM");
		}
		Drm drm = subook.getDrm();
		BookWriter bookWriter = new BookWriter(subook);
		FileOutputStream fou = null;
		try {
			// The file is opened in append mode before the algorithm is checked. If that check
			// throws, the file has still been created or opened.
			fou = new FileOutputStream(file, true);
			EpubWriter pw = new EpubWriter(fou);

			// Hash of user id, pid and book id digest
			String keyString = new StringBuffer(userId).append(pid)
					.append(drm.getBookIdDigest()).toString();
			CryptoHelper.init();
			String userContentKey = CryptoHelper.hash(keyString);

			String algorithm = drm.getAlgorithm();
			if (algorithm == null || algorithm.length() != 32)
				throw new SuException(
						"SUClientProxy--localizeSubook--err occured when read drm");

			CryptoHelper.init();
			ChannelCipher cipher = CryptoHelper.getCipher(algorithm);

			CryptoHelper.init();
			ChannelCipher channel = CryptoHelper.getDefaultCipher();
			byte[] temp = channel.encryptWith(userKey,
					ByteCodec.decode(drm.getKeyKe()));
			// The key is wrapped as the UTF-8 encoding of this string. queryContentKey decodes it
			// with UTF-8 and expects 16 characters.
			String s_Keyc = new String(temp, "UTF-8");

			// keyKeu is known to be null here from the check above. It is set before bookWriter
			// runs so that the written book carries it.
			if (drm.getKeyKeu() == null) {
				drm.setKeyKeu(ByteCodec.encode(cipher.encrypt(
						userContentKey, s_Keyc.getBytes("UTF-8"))));
				bookWriter.write(pw);
				pw.flush();
			}

			pw.close();
		} catch (FileNotFoundException ex) {
			throw new SuFileException((byte) 0);
		} catch (IOException ex) {
			throw new SuFileException((byte) 0);
		} finally {
			if (fou != null) {
				try {
					fou.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Load suBook
	 * 
	 * @param file
	 *            File Instance object
	 * @throws SuException
	 *             ClientProxy exception
	 * @throws SuFileException
	 *             file exception
	 */
	public final SuBook loadDocument(File file) throws SuException,
			SuFileException {
		SuStreamReader ssr = new SuStreamReader();
		this.document = SuStreamReader.readFile(file);
		if (this.document != null) {
			return document;
		} else {
			return null;
		}
	}

	/**
	 * Get Chapter's information
	 * 
	 * @param title
	 *            title
	 * @return chapter bytes
	 * @throws SuException
	 *             ClientProxy exception
	 */
	public static List<byte[]> getChapterData(SuBook document, String title)
			throws SuException {
		Query<String, Chapter> q = new NamedEntryFinder(title);

		try {
			if (!q.validate()) {
				throw new SuParseException("not_ready_to_visit");
			}

			Chapter chapterContext = q.find(document);
			// Returns null, not an empty list, when the chapter is missing or has no pieces.
			if (chapterContext != null && chapterContext.getPieces().size() != 0) {
				return chapterContext.getPieces();
			} else
				return null;
		} catch (SuParseException ex) {
			throw new SuException(ex);
		}
	}

	/**
	 * 
	 * @param doc
	 *            SuBook instance object
	 * @param bytes
	 *            the set of bytes of pages
	 * @return Decrypted data
	 * @throws SuException
	 *             ClientProxy exception
	 */
	public static byte[] cipherSubookBytes(SuBook doc, byte[] bytes)
			throws SuException {
		byte[] result = null;
		if (doc != null) {
			CryptoHelper.init();
			ChannelCipher cipher = CryptoHelper.getCipher(doc.getDrm()
					.getAlgorithm());
			// Decrypts with keyKe directly, not the user-wrapped keyKeu. Returns null when doc is
			// null.
			result = cipher.decrypt(doc.getDrm().getKeyKe(), bytes);
		}
		return result;
	}

	/**
	 * Decrypted
	 * 
	 * @param algorLoritm
	 *            algorithm
	 * @param keyC
	 *            content key
	 * @param bytes
	 *            original data
	 * @return decrypted data
	 * @throws SuException
	 *             ClientProxy exception
	 */
	public static byte[] cipherBytesWithKey(String algorLoritm, String keyC,
			byte[] bytes) throws SuException {
		byte[] result = null;
		// Null arguments throw NullPointerException. Blank ones return null without decrypting.
		if (algorLoritm.trim().length() > 0 && keyC.trim().length() > 0) {
			CryptoHelper.init();
			result = CryptoHelper.getCipher(algorLoritm).decrypt(keyC, bytes);
		}
		return result;
	}

	/**
	 * Get the reading progress of a page in a chapter
	 * 
	 * @param doc
	 *            SuBook instance object
	 * @param title
	 *            title
	 * @param pagenum
	 *            page number
	 * @return reading progress
	 */
	public static float getChapterProgress(SuBook doc, String title, int pagenum) {
		// Sums the piece counts of the chapters before the matching title, adds pagenum, and
		// divides by getPageCount. Example: chapters of 10 and 5 pieces, second title, pagenum 3,
		// total 20 gives 13/20 = 0.65. If no title matches, every piece is counted.
		int totalReadCount = 0;
		for (Chapter ch : doc.getContent().getChapters()) {
			if (ch.getTitle().equals(title)) {
				totalReadCount += pagenum;
				break;
			} else {
				totalReadCount += ch.getPieces().size();
			}
		}
		float result = 0;
		// Float division, so a total of 0 gives Infinity or NaN rather than an exception.
		result = (float) totalReadCount / doc.getContent().getPageCount();
		return result;
	}

	/**
	 * Get the chapter number and page number of the document by progress.
	 * 
	 * @param doc
	 *            SuBook instance object
	 * @param progress
	 *            Whether specify the setting percentage
	 * @return the chapter number and page number of the document
	 */
	public static List<Integer> findPositionByProgress(SuBook doc,
			float progress) {
		// Returns null outside 0..1. Returns an empty list when the target position lies past
		// every chapter's pieces.
		if (progress > 1 || progress < 0) {
			return null;
		}
		// Inverse of getChapterProgress, with truncation toward zero. Example: total 20 and 0.65
		// give 13; chapter 0 holds 10, leaving 3; chapter 1 holds 5, so the result is [1, 2].
		int totalByteCount = (int) (doc.getContent().getPageCount() * progress);
		List<Chapter> chapterList = doc.getContent().getChapters();
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < chapterList.size(); i++) {
			if (totalByteCount <= chapterList.get(i).getPieces().size()) {
				// A remainder of 0 is raised to 1 so the page index becomes 0, not -1.
				int pageCount = totalByteCount == 0 ? 1 : totalByteCount;
				result.add(i);
				result.add(pageCount - 1);
				break;
			} else {
				totalByteCount -= chapterList.get(i).getPieces().size();
			}
		}
		return result;
	}

	/**
	 * Query the content key and decrypt
	 * 
	 * @param sue
	 *            SuBook instance object
	 * @param userId
	 *            user id
	 * @param pid
	 *            PID
	 */
	public static String queryContentKey(SuBook sue, String userId, String pid)
			throws SuException, SuFileException, SuParseException {
		// sue and sue.getDrm() must not be null. The result is always a 16-character key;
		// otherwise this throws.
		String keyC = null;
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
				keyC = new String(bKeyC, "UTF-8");
			} catch (UnsupportedEncodingException ex) {

			}

			if (keyC == null || keyC.length() != 16) {
				throw new SuParseException(
						"SUClientProxy--queryContentKey--KeyC Length Should Be 16 Error!");
			}
		} else {
			throw new SuException(
					"SUClientProxy--queryContentKey--Algorithm Length Should Be 32 Error!");
		}
		return keyC;
	}
	
	 /**
     * Get the meta infomation of a <code>.subook</code> file.
     * @param file metafile
     * @return A instance of QuickView
     * @throws SuFileException Subook is not existed.
     * @throws SuException Has something wrong
     */
	public static QuickView parseSubookMeta(File file) throws SuException, SuFileException{
		SubookMetaParser metaRead = new SubookMetaParser();
		return SubookMetaParser.parse(file);
	}
	
	/**
	 * error code: Title, Chapter, Index items were vacant
	 */
	public static final int RESULT_KESY_NULL = -1;
	
	/**
	 * error code: keyCU vacant
	 */
	public static final int RESULT_UTLTER_KEY_INVALID = -2;
	
	/**
	 * error code: wrong keyC length
	 */
	public static final int RESULT_CONTENT_KEY_INVALID = -3;

	/**
	 * no error
	 */
	public static final int RESULT_OK = 1;
}
