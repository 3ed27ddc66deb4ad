package com.mivaro.drm.sdk.engine.crypto;

import com.mivaro.f.a.b.c.channel.ChannelCipher;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.text.ByteCodec;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers of the DRM engine. A book names its cipher by a 32-character algorithm id, the hash of
 * the cipher's transformation; each cipher keys AES with the MD5 digest of the key text. The
 * default cipher is a counter-mode stream, so applying it with the user's key both wraps and
 * unwraps a content key.
 */
public final class CryptoHelper {

	private static final String BOOK_TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String DEFAULT_TRANSFORMATION = "AES/CTR/NoPadding";

	private CryptoHelper() {
	}

	/** Nothing to set up: the ciphers come from the platform's providers. */
	public static void init() {
	}

	/** The 32-character hex MD5 digest of the UTF-8 text. */
	public static String hash(String text) throws SuException {
		return ByteCodec.encode(digest(text));
	}

	public static ChannelCipher getCipher(String algorithm) throws SuException {
		if (algorithm != null && algorithm.equals(hash(BOOK_TRANSFORMATION))) {
			return new JcaCipher(BOOK_TRANSFORMATION);
		}
		throw new SuException("CryptoHelper--getCipher--unknown algorithm " + algorithm);
	}

	public static ChannelCipher getDefaultCipher() {
		return new JcaCipher(DEFAULT_TRANSFORMATION);
	}

	private static byte[] digest(String text) throws SuException {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new SuException(e);
		}
	}

	private static final class JcaCipher implements ChannelCipher {

		private final String transformation;

		JcaCipher(String transformation) {
			this.transformation = transformation;
		}

		@Override
		public byte[] encrypt(String pKey, byte[] pBook) throws SuException {
			return run(Cipher.ENCRYPT_MODE, pKey, pBook);
		}

		@Override
		public byte[] decrypt(String pKey, byte[] pCipherBook) throws SuException {
			return run(Cipher.DECRYPT_MODE, pKey, pCipherBook);
		}

		@Override
		public byte[] encryptWith(String pKey, byte[] pData) throws SuException {
			return run(Cipher.ENCRYPT_MODE, pKey, pData);
		}

		private byte[] run(int mode, String key, byte[] data) throws SuException {
			try {
				Cipher cipher = Cipher.getInstance(transformation);
				SecretKeySpec spec = new SecretKeySpec(digest(key), "AES");
				if (transformation.contains("CTR")) {
					cipher.init(mode, spec, new IvParameterSpec(new byte[16]));
				} else {
					cipher.init(mode, spec);
				}
				return cipher.doFinal(data);
			} catch (SuException e) {
				throw e;
			} catch (Exception e) {
				throw new SuException(e);
			}
		}
	}
}
