/*
 * Uploads the reading position of a book as GET parameters to UrlConfig.savePosUrl. On success it
 * returns the reply's data text, and on failure the server's msg. Every value is read when
 * getRequestBody runs: from the Book passed to the constructor and from the application's current
 * location. So the Book must already hold the chapter, position and progress to report.
 */
package com.mivaro.reader.reader.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 阅读进度 异步请求task<br>
 * 描述：提交阅读进度的网络请求<br>
 */
public final class ReadingProgressTask extends SuningJsonTask {

	/**
	 * Holds the Book whose read chapter, position and progress are reported.
	 */
	private Book chapter;

	public ReadingProgressTask(Book chapter) {
		this.chapter = chapter;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
        return UrlConfig.savePosUrl;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		final ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("productCode", chapter.getProductCode()));
		list.add(new BasicNameValuePair("chapterNo", String.valueOf(chapter.getReadChapterNum())));
		// The paragraph number is the read position divided by 10000000000 with the remainder
		// dropped, then cast to int. A position of 30000000456 sends 3.
		list.add(new BasicNameValuePair("paragraphNo", String.valueOf((int) (chapter.getReadPosition() / 10000000000L))));
		// The offset comes from the same stored long through PositionCodec.getOffset, so
		// paragraphNo and readPos always describe one position.
		list.add(new BasicNameValuePair("readPos", String.valueOf(PositionCodec.getOffset(chapter.getReadPosition()))));
		list.add(new BasicNameValuePair("progress", String.valueOf(chapter.getReadProgress())));
		// Longitude and latitude are taken from the application instance at request time and sent
		// as their String.valueOf text.
		list.add(new BasicNameValuePair("longitude", String.valueOf(SuningApplication.getInstance().getLongitude())));
		list.add(new BasicNameValuePair("latitude", String.valueOf(SuningApplication.getInstance().getLatitude())));
		return list;
	}

	@Override
	public SuningNetResult onNetResponse(Object original) {
		JSONObject jsonObject = (JSONObject) original;
		if (jsonObject == null){
			return new DefaultNetResult(false);
		}else {
			SuningLog.i("SuningJsonTask", jsonObject.toString());
		}
		final String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			// data is returned as text, and a missing data field gives an empty string rather than
			// a failure.
			final String data = jsonObject.optString("data");
			return new DefaultNetResult(true, data);
		} else {
			return new DefaultNetResult(false, jsonObject.optString("msg"));
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A network error gives a failure with an empty message, while server-side failures carry
		// msg.
		return new DefaultNetResult(false, "");
	}
}
