/*
 * Models a book's DRM record: a book-id digest, two keys, an algorithm name, a version and a flag.
 * The keyKeu key is held in a KeyValuePair whose value mirrors the algorithm, and buildPacket
 * turns that key into the command packet that BookPacketWriter appends after its other packets.
 */
package com.mivaro.f.a.b.model;

import com.mivaro.f.a.b.e.reader.CommandPacket;
import com.mivaro.f.a.b.e.reader.IntField;
import com.mivaro.f.a.b.e.reader.Packet;

import java.util.ArrayList;

/**
 * 
 * SUBook's Java representing Book internal model for DRM.
 * 
 *
 */
public final class Drm {

	/**
	 * 书ID
	 */
	private String bookIdDigest = "";

	private String keyKe = "";

	/**
	 * Pairs the keyKeu key with the algorithm name: setKeyKeu fills the key and setAlgorithm fills
	 * the value, so toString shows them as [key:algorithm].
	 */
	private KeyValuePair<String, String> keyKeu;

	/**
	 * 加密方式
	 */
	private String algorithm = "";

	/**
	 * 版本信息
	 */
	private String version = "";

	/**
	 * 标记 type
	 */
	private int flag = 0;

	public Drm() {
		// The pair is created here so that getKeyKeu and buildPacket always find a pair, though
		// its key stays null until setKeyKeu is called.
		keyKeu = new KeyValuePair<String, String>();
	}

	public final String getBookIdDigest() {
		return bookIdDigest;
	}

	public final void setBookIdDigest(String pDigest) {
		bookIdDigest = pDigest;
	}

	public final String getKeyKe() {
		return keyKe;
	}

	public final void setKeyKe(String pKey) {
		keyKe = pKey;
	}

	public final String getKeyKeu() {
		return keyKeu.getKey();
	}

	public final void setKeyKeu(String pKey) {
		keyKeu.setKey(pKey);
	}

	/**
	 * Builds command 0x0e carrying the keyKeu key and two int fields: 1, and the key length times
	 * two plus five, so a 10-character key gives 25. setKeyKeu must come first, because length()
	 * is read from the key.
	 */
	protected final Packet buildPacket() {
		CommandPacket packetOpen = new CommandPacket(0x0e,
				keyKeu.getKey());
		ArrayList<Object> collection = new ArrayList<Object>();
		collection.add(new IntField(1));
		collection.add(new IntField(keyKeu.getKey().length() * 2 + 5));
		return (CommandPacket) packetOpen.withFields(collection);
	}

	public final void setAlgorithm(String pVal) {
		this.algorithm = pVal;
		// Also stores the name as the pair's value, so the algorithm and keyKeu's value stay in
		// step only when both are set through here.
		this.keyKeu.setValue(pVal);
	}

	public final String getAlgorithm() {
		return algorithm;
	}

	public final void setVersion(String pVal) {
		this.version = pVal;
	}

	public final String getVersion() {
		return version;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * return Object's string description info for debug, etc.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("---- suDRM start ----\n");
		String splitChar = "\n";
		sb.append("bookIDDigest:").append(bookIdDigest).append(splitChar);
		sb.append("keyKe:").append(keyKe).append(splitChar);
		// Appends the pair through its own toString, giving [key:value].
		sb.append("keyKeu:").append(keyKeu).append(splitChar);
		sb.append("algorithm:").append(algorithm).append(splitChar);
		sb.append("version:").append(version).append(splitChar);
		sb.append("\n---- suDRM end ----\n");
		return sb.toString();
	}

	/******************************************************************************
	 * 
	 * 
	 * Nested Class (Inner Class) KeyValuePair. this a generic type class.
	 * 
	 * 
	 */
	final class KeyValuePair<S, T> {

		private S key;

		private T value;

		public final S getKey() {
			return key;
		}

		public final void setKey(S pKey) {
			key = pKey;
		}

		public final void setValue(T pVal) {
			value = pVal;
		}

		/**
		 * return Object's string description info.
		 */
		@Override
		public final String toString() {
			StringBuffer sb = new StringBuffer();
			// String.valueOf prints an unset key or value as null, not an empty string.
			sb.append("[").append(String.valueOf(key)).append(":")
					.append(String.valueOf(value)).append("]");
			return sb.toString();
		}
	}
}
