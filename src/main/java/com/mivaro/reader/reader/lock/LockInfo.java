/*
 * Serializable holder for a lock type and lock number, exposed through read-only getters.
 */
package com.mivaro.reader.reader.lock;

import java.io.Serializable;

/**
 * 加密信息
 */
public class LockInfo implements Serializable {

	private int lockType;
	private String lockNo;
	private int bookType;

	public final int getLockType() {
		return lockType;
	}

	public final String getLockNo() {
		return lockNo;
	}
}
