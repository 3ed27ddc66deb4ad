/*
 * Fetches the address and slice count of one book chapter, builds a ChapterInfo from the reply,
 * and hands it to RecordManager.loadChapter before returning it as the result value. The useAltUrl
 * flag picks between two endpoints in getUrl, and both get the same productCode and chapterNo
 * query. Success requires the reply's code field to equal "1". Any other code, a null reply or a
 * network error gives a failure.
 */
package com.mivaro.reader.reader.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.reader.bookmanager.RecordManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.base.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取章节实体类异步请求task<br>
 * 描述：获取章节url的网络请求，生成章节实体类，并缓存在内存<br>
 */
public final class ChapterInfoTask extends SuningJsonTask {

	private String productCode;
	private long chapterNo;
	private boolean useAltUrl;

	public ChapterInfoTask(String productCode, long chapterNo, boolean useAltUrl) {
		this.productCode = productCode;
		this.chapterNo = chapterNo;
		this.useAltUrl = useAltUrl;
	}

	@Override
		public int getMethod() {
			return METHOD_GET;
		}

	@Override
		public String getUrl() {
			// true selects UrlConfig.chapterSdUrl and false selects UrlConfig.downloadChapterUrl;
			// the parameters and parsing are the same for both.
			return useAltUrl ? UrlConfig.chapterSdUrl : UrlConfig.downloadChapterUrl;
		}

	@Override
		public List<NameValuePair> getRequestBody() {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("productCode", productCode));
			list.add(new BasicNameValuePair("chapterNo", String.valueOf(chapterNo)));
			return list;
		}

	@Override
		public SuningNetResult onNetResponse(Object original) {
			JSONObject jsonObject = (JSONObject) original;
			if (jsonObject == null) {
				return new DefaultNetResult(false);
			} else {
				SuningLog.i("SuningJsonTask", jsonObject.toString());
			}
			final String code = jsonObject.optString("code");
			if ("1".equals(code)) {
				// The ChapterInfo is created before data is checked. A success reply without a
				// data object still returns success, but with an unfilled ChapterInfo that is
				// never passed to RecordManager.
				ChapterInfo chapterInfo = new ChapterInfo();
				final JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					// The user id is read from UserIdProvider when the reply arrives, not when the
					// task was constructed.
					chapterInfo.setUserId(UserIdProvider.getInstance().getUserId());
					chapterInfo.setProductCode(productCode);
					// chapterNo is stored as a long but narrowed to int for the entity.
					chapterInfo.setChapterNo((int) chapterNo);
					chapterInfo.setChapterUrl(data.optString("url"));
					chapterInfo.setSliceNums(data.optInt("sliceNums"));
					// The local path starts empty because this task only records the remote url.
					chapterInfo.setLocalPath("");

					// 缓存起来
					RecordManager.getInstance().loadChapter(chapterInfo);
				}
				return new DefaultNetResult(true, chapterInfo);
			} else {
				// On failure the result carries the reply's code string, not its msg text.
				return new DefaultNetResult(false, code);
			}
		}

	@Override
		public SuningNetResult onNetErrorResponse(SuningNetError error) {
			// The error message is only logged; the returned failure has an empty message.
			SuningLog.i("SuningJsonTask", error.getMessage());
			return new DefaultNetResult(false, "");
		}
}
