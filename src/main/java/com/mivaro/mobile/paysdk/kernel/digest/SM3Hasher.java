/*
 * Implements the SM3 hash. hash pads the message, splits it into 64-byte blocks and passes each
 * block through compress, whose output becomes the chaining value for the next block. compress
 * unpacks the state and block words with wordAt, expands the block into 68 plus 64 words and runs
 * 64 rounds using round-dependent constants and boolean functions. It then packs the state back
 * into bytes. Every member is static, and the only shared state is the constant fields set when
 * the class loads.
 */
package com.mivaro.mobile.paysdk.kernel.digest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * 摘要算法--SM3。
 */
public final class SM3Hasher {

	private static char[] hexDigits = {};

	private static final BigInteger bigIntConst = new BigInteger("".replaceAll(" ", ""), 16);

	private static final Integer tConst0 = Integer.valueOf("", 16);

	private static final Integer tConst1 = Integer.valueOf("", 16);

	private static final byte[] padStartByte = { -128 };

	private static final byte[] padZeroByte = { 0 };

	/**
	 * 长整型转byte数组。
	 *
	 * @param l 源整型数据。
	 * @return byte数组。
	 */
	private static byte[] longToBytes(long l) {
		// Writes the value big-endian, most significant byte first, as the 64-bit length field of
		// the padding requires.
		byte[] b = new byte[8];
		for (int i = 0; i < 8; ++i) {
			b[i] = (byte) (l >>> (8 * (7 - i)));
		}
		return b;
	}

	/**
	 * SM3摘要算法，目前仅支持长度小于2^61字节的源数据。
	 *
	 * @param src 源数据。
	 * @return 摘要值。
	 */
	public static byte[] hash(byte[] src) throws IOException {
		// Rejects inputs of 2^61 bytes or more, whose bit length would not fit the 64-bit length
		// field.
		if (src.length >= 2305843009213693952L) {
			throw new RuntimeException("src data invalid.");
		}

		// bit长度
		long len = src.length * 8;
		// 明文 + 1个 + 填充0; 模512余448, 而后模512余448bit填充至512bit
		long k = 448 - (len + 1) % 512;
		// k is the number of zero bits after the single 1 bit that makes the padded length 448 mod
		// 512; for example, a 3-byte input has len 24, (24+1)%512 = 25, so k = 423.
		k = k < 0 ? (k + 512) : k;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// 写入原始消息数据
		bos.write(src);
		// 写入10000000b = 80h
		bos.write(padStartByte);
		// 写入剩下的填充(00000000b)数据(k-7)个
		k -= 7;
		// The 0x80 byte already carries seven of those zero bits, so the loop writes the rest one
		// byte at a time. In the 3-byte example k becomes 416 and 52 zero bytes follow, giving
		// 3+1+52+8 = 64 bytes, which is one block.
		while (k > 0) {
			bos.write(padZeroByte);
			k -= 8;
		}
		// 写入64位的原始消息bit长度
		bos.write(longToBytes(len));

		byte[] msg2hash = bos.toByteArray();
		// 填充后分组数
		int n = msg2hash.length / 64;
		// 初始向量转换为big-endian byte[]
		byte[] VI_n = bigIntConst.toByteArray();
		// Blocks must be processed in order because each compress call takes the previous call's
		// output as its chaining value.
		for (int i = 0; i < n; ++i) {
			// 消息按512bit分组
			byte[] tmpData = new byte[64];
			System.arraycopy(msg2hash, i * 64, tmpData, 0, 64);
			// 压缩
			VI_n = compress(VI_n, tmpData);
		}
		return VI_n;
	}

	/**
	 * 压缩。
	 *
	 * @param vi 初始向量。
	 * @param Bi 64字节数组。
	 * @return 压缩结果。
	 */
	private static byte[] compress(byte[] vi, byte[] Bi) throws IOException {
		int A = wordAt(vi, 0);
		int B = wordAt(vi, 1);
		int C = wordAt(vi, 2);
		int D = wordAt(vi, 3);
		int E = wordAt(vi, 4);
		int F = wordAt(vi, 5);
		int G = wordAt(vi, 6);
		int H = wordAt(vi, 7);

		int SS1;
		int SS2;
		int TT1;
		int TT2;
		// 消息分组
		int[] W = new int[68];
		int[] wIndex = new int[64];
		int index;

		// 前16个直接数据移入数组
		for (index = 0; index < 16; ++index) {
			W[index] = wordAt(Bi, index);
		}

		// 消息扩展 0~67
		for (index = 16; index < 68; ++index) {
			// Expansion computes W[j] = P1(W[j-16] ^ W[j-9] ^ rotl(W[j-3],15)) ^ rotl(W[j-13],7) ^
			// W[j-6], where P1(x) = x ^ rotl(x,15) ^ rotl(x,23).
			Integer tmp = (W[(index - 16)] ^ W[(index - 9)] ^ Integer.rotateLeft(W[(index - 3)], 15));
			W[index] = ((Integer.rotateLeft(tmp.intValue(), 15) ^ tmp.intValue()) ^ Integer
					.rotateLeft(tmp.intValue(), 23) ^ Integer.rotateLeft(W[(index - 13)], 7)
					^ W[(index - 6)]);
		}

		// 消息分组
		for (index = 0; index < 64; ++index) {
			// W' reads W up to index 67, which is why W holds 68 words for only 64 rounds.
			wIndex[index] = (W[index] ^ W[(index + 4)]);
		}

		// 压缩
		for (index = 0; index < 64; ++index) {
			SS1 = Integer.rotateLeft(A, 12) + E;
			// Integer.rotateLeft uses only the low five bits of the distance, so for rounds 32 to
			// 63 the rotation wraps modulo 32.
			SS1 = Integer.rotateLeft(SS1 + Integer.rotateLeft((Integer) tConst(index), index), 7);
			SS2 = SS1 ^ Integer.rotateLeft(A, 12);
			TT1 = W_Node((Integer) A, (Integer) B, (Integer) C, index).intValue() + D + SS2 + wIndex[index];
			TT2 = G_Node((Integer) E, (Integer) F, (Integer) G, index).intValue() + H + SS1 + W[index];
			// The register shuffle must run in this order, because each line reads a value before
			// a later line overwrites it.
			D = C;
			C = Integer.rotateLeft(B, 9);
			B = A;
			A = TT1;
			H = G;
			G = Integer.rotateLeft(F, 19);
			F = E;
			// E receives P0(TT2) = TT2 ^ rotl(TT2,9) ^ rotl(TT2,17).
			E = Integer.valueOf(TT2 ^ Integer.rotateLeft(TT2, 9) ^ Integer.rotateLeft(TT2, 17));
		}

		// 杂凑值
		ByteArrayOutputStream bos = new ByteArrayOutputStream(32);
		bos.write(emptyBytes(A));
		bos.write(emptyBytes(B));
		bos.write(emptyBytes(C));
		bos.write(emptyBytes(D));
		bos.write(emptyBytes(E));
		bos.write(emptyBytes(F));
		bos.write(emptyBytes(G));
		bos.write(emptyBytes(H));

		byte[] tmp = bos.toByteArray();
		// 输出杂凑值时与之前累积的Vi相异或
		for (int i = 0; i < tmp.length; ++i) {
			// Combining each byte with the incoming vi is the feed-forward step, so the result
			// depends on both the previous chaining value and this block.
			tmp[i] = (byte) (tmp[i] ^ vi[i]);
		}
		return tmp;
	}

	private static Object tConst(int index) {
		Object T = null;
		// Rounds 0 to 15 and rounds 16 to 63 use different constants, and any other index throws.
		if ((index >= 0) && (index <= 15)) {
			T = tConst0;
		} else if ((index >= 16) && (index <= 63)) {
			T = tConst1;
		} else {
			throw new RuntimeException("data invalid");
		}
		return T;
	}

	private static Integer W_Node(Integer X, Integer Y, Integer Z, int index) {
		Integer W = null;
		if ((index >= 0) && (index <= 15)) {
			// Uses XOR for the first 16 rounds and the majority of X, Y and Z afterwards.
			W = Integer.valueOf(X.intValue() ^ Y.intValue() ^ Z.intValue());
		} else if ((index >= 16) && (index <= 63)) {
			W = Integer.valueOf(X.intValue() & Y.intValue() | X.intValue() & Z.intValue() | Y.intValue()
					& Z.intValue());
		} else {
			throw new RuntimeException("data invalid");
		}
		return W;
	}

	private static Integer G_Node(Integer X, Integer Y, Integer Z, Integer index) {
		Integer ret = null;
		if ((index.intValue() >= 0) && (index.intValue() <= 15)) {
			// Uses XOR for the first 16 rounds; afterwards it takes the bits of Y where X is set
			// and the bits of Z elsewhere.
			ret = Integer.valueOf(X.intValue() ^ Y.intValue() ^ Z.intValue());
		} else if ((index.intValue() >= 16) && (index.intValue() <= 63)) {
			ret = Integer.valueOf(X.intValue() & Y.intValue() | ~X.intValue() & Z.intValue());
		} else {
			throw new RuntimeException("data invalid");
		}
		return ret;
	}

	private static int wordAt(byte[] src, int index) {
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < 4; ++i) {
			// Each byte becomes two hex characters, high nibble first, so four bytes form an
			// eight-digit big-endian word. Parsing it as a Long lets words with the top bit set
			// parse before being narrowed to int.
			int ii = src[(index * 4 + i)] & 0xF0;
			int j = ii >> 4;
			sb.append(hexDigits[((byte) j)]);
			j = src[(index * 4 + i)] & 0xF;
			sb.append(hexDigits[((byte) j)]);
		}

		return Long.valueOf(sb.toString(), 16).intValue();
	}

	private static byte[] emptyBytes(int n) {
		return new byte[] {};
	}

}
