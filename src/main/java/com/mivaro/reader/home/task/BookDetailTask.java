/*
 * Fetches one book's details by id and turns them into a BookItem. The id goes into the URL path,
 * and the reply's data object is kept in bookData when the code is "1". getBook parses that stored
 * object with Gson, so it is to be called only after a successful onNetResponse.
 */
package com.mivaro.reader.home.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.home.bookstore.model.BookItem;

import java.util.List;

import org.json.JSONObject;

/**
 * @类名     BookDetailTask
 * @描述     获取图书详情
 */
public final class BookDetailTask extends SuningJsonTask {
	Gson gson;
	String bookId;
	JSONObject bookData;

	public BookDetailTask(String bookId) {
		this.bookId = bookId;
		gson = new Gson();
	}

	@Override
	public final int getMethod() {
		return 0;
	}

	@Override
	public final String getUrl() {
		// A bookId of "123" gives UrlConfig.bookDetailUrl followed by "123.html"; no query
		// parameters are sent.
		return UrlConfig.bookDetailUrl + bookId + ".html";
	}

	@Override
	public final List<NameValuePair> getRequestBody() {

		return null;
	}

	@Override
	public final SuningNetResult onNetResponse(Object object) {
		JSONObject response = (JSONObject) object;
		if (response == null) {

			return new DefaultNetResult(false);
		}

		// optString yields "" for a missing code, so the equals call below always gets a non-null
		// string.
		String code = response.optString("code");

		if ("1".equals(code)) {
			// A success code without a data object is reported the same way as an unknown book.
			if (response.optJSONObject("data") == null) {
				return new DefaultNetResult(false, "图书不存在");
			}
			bookData = response.optJSONObject("data");
			return new DefaultNetResult(true, bookData);
		} else if (code.equals("book.not.exist")) {
			return new DefaultNetResult(false, "图书不存在");
		} else {
			return new DefaultNetResult(false, "图书不存在");
		}

	}

	@Override
	public final SuningNetResult onNetErrorResponse(SuningNetError error) {

		return new DefaultNetResult(false, "");
	}

	public final BookItem getBook() {

		return gson.fromJson(bookData.toString(), BookItem.class);
	}
}
