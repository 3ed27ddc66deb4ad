/*
 * Serializable wrapper whose data field holds the Notice list that getData returns.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;
import java.util.List;

public class NoticeList implements Serializable {
	List<Notice> data;

	public final List<Notice> getData() {
		return data;
	}
}
