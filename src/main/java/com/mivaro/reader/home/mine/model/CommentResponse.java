/*
 * Serializable response wrapper with code, version, api and message strings, a realCount and a
 * list of BookComment. Only the list and the count have getters.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class CommentResponse implements Serializable {
	private String code;

	private String v;

	private String api;

	private String msg;

	private int realCount;

	private ArrayList<BookComment> data;

	public ArrayList<BookComment> getData() {
		return data;
	}

	public int getRealCount() {
		return realCount;
	}
}
