/*
 * Wraps a chapter-list reply with envelope fields, a reported realCount and the ChapterInfo list;
 * both getters return the stored values unchanged.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/** 
* @Description:  章节列表
*/
public class ChapterListResponse implements Serializable {

	private String api;
	private String msg;
	private String code;
	private String v;
	private int realCount;
	List<ChapterInfo> data;
	
	public final int getRealCount() {
		return realCount;
	}
	public final List<ChapterInfo> getData() {
		return data;
	}

}
