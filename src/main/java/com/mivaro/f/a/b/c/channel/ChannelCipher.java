package com.mivaro.f.a.b.c.channel;

import com.mivaro.f.a.c.error.SuException;

/**
 *
 * 加解密功能.
 * 
 *
 */
public abstract interface ChannelCipher {

	/**
	 * 加密功能.
	 * 
	 * @param pKey
	 *            密钥信息
	 * @return 加密后byte数组
	 * @throws SuException
	 */
	public abstract byte[] encrypt(final String pKey, final byte[] pBook)
			throws SuException;

	/**
	 * 解密功能.
	 * 
	 * @param pKey
	 *            密钥信息
	 * @return 解密后byte数组
	 * @throws SuException
	 */
	public abstract byte[] decrypt(final String pKey, final byte[] pCipherBook)
			throws SuException;

	/**
	 * 以密钥变换数据 (the default cipher unwraps a book's keyKe with the user's key).
	 */
	public abstract byte[] encryptWith(final String pKey, final byte[] pData)
			throws SuException;
}
