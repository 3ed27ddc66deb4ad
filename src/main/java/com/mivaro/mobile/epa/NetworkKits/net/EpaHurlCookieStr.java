/*
 * Holds one cookie as public fields and converts it between a header-style string, Apache and
 * java.net cookie objects, and back to a header string or an Apache BasicClientCookie2. Every
 * constructor defaults an empty path to "/", and toCookie combines the expiry text with max-age
 * into one absolute date.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.TimeUtil;

import java.net.HttpCookie;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

public class EpaHurlCookieStr {

	public String path;
	public String domain;
	public String name;
	public String value;
	public long maxAge;
	public boolean isSecure;
	public boolean isHttpOnly;
	public String expiry;

	public static final String ATTRIBUTE_HTTPONLY = "HttpOnly";

	public EpaHurlCookieStr() {
	}

	/**
	 * Splits on ";" and then splits each segment at its first "=", so "sid=a=b; Path=/x; Secure"
	 * gives name "sid", value "a=b", path "/x" and isSecure true. Keys match case-insensitively.
	 * The name is taken only from the first segment, and only if its key is not an attribute;
	 * unknown later segments are dropped. A non-numeric max-age makes Long.parseLong throw out of
	 * the constructor.
	 */
	public EpaHurlCookieStr(String cookieStr) {

		String[] attrs = cookieStr.split(";");
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				String[] attr = attrs[i].trim().split("=", 2);
				if (!TextUtils.isEmpty(attr[0])) {
					String property = attr[0].trim().toLowerCase();
					String value = "";
					if (attr.length > 1) {
						value = attr[1].trim();
					}
					if ("domain".equals(property)) {
						this.domain = value;
					} else if ("expires".equals(property)) {
						this.expiry = value;
					} else if ("path".equals(property)) {
						this.path = value;
					} else if ("max-age".equals(property)) {
						this.maxAge = Long.parseLong(value);
					} else if ("secure".equals(property)) {
						this.isSecure = true;
					} else if ("httponly".equals(property)) {
						this.isHttpOnly = true;
					} else if (i == 0) {
						this.name = attr[0].trim();
						this.value = value;
					}
				}
			}
			if (TextUtils.isEmpty(path)) {
				path = "/";
			}
		}
	}

	/**
	 * maxAge stays 0 and isHttpOnly stays false here; only the expiry date is carried over, as GMT
	 * text.
	 */
	public EpaHurlCookieStr(Cookie cookie) {
		if (cookie != null) {
			this.name = cookie.getName();
			this.value = cookie.getValue();
			this.domain = cookie.getDomain();
			this.path = cookie.getPath();
			if (TextUtils.isEmpty(path)) {
				path = "/";
			}
			if (cookie.getExpiryDate() != null) {
				this.expiry = TimeUtil.formatCookieGMTDateToStr(cookie
						.getExpiryDate());
			}
			this.isSecure = cookie.isSecure();
		}
	}

	/**
	 * Max-age is copied instead of an expiry date. HttpCookie reports -1 when none was set, and
	 * every maxAge > 0 check skips that value.
	 */
	public EpaHurlCookieStr(HttpCookie cookie) {
		if (cookie != null) {
			this.name = cookie.getName();
			this.value = cookie.getValue();
			this.domain = cookie.getDomain();
			this.path = cookie.getPath();
			this.maxAge = cookie.getMaxAge();
			if (TextUtils.isEmpty(path)) {
				path = "/";
			}
			this.isSecure = cookie.getSecure();
		}
	}

	/**
	 * Debug form with "name=" and "value=" labels, so it is not a valid cookie header; toCookieStr
	 * builds that.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name=").append(name);
		sb.append(";value=").append(this.value);
		if (domain != null) {
			sb.append(";domain=").append(this.domain);
		}
		if (path != null) {
			sb.append(";path=").append(this.path);
		}
		if (maxAge > 0) {
			sb.append(";max-age=").append(this.maxAge);
		}
		if (expiry != null) {
			sb.append(";expiry=").append(expiry);
		}
		if (isSecure) {
			sb.append(";secure");
		}
		if (isHttpOnly) {
			sb.append(";" + ATTRIBUTE_HTTPONLY);
		}
		LogUtils.d("CookieStr   " + name);
		return sb.toString();
	}

	public String toCookieStr() {
		StringBuffer sb = new StringBuffer();
		sb.append(name).append("=").append(this.value);
		if (domain != null) {
			sb.append(";Domain=").append(this.domain);
		}
		if (TextUtils.isEmpty(path)) {
			sb.append(";Path=/");
		} else {
			sb.append(";Path=").append(this.path);	
		}
		if (maxAge > 0) {
			sb.append(";Max-Age=").append(this.maxAge);
		}
		if (expiry != null) {
			sb.append(";Expires=").append(expiry);
		}
		if (isSecure) {
			sb.append(";secure");
		}
		if (isHttpOnly) {
			sb.append(";" + ATTRIBUTE_HTTPONLY);
		}
		LogUtils.d("CookieStr   " + name);
		return sb.toString();
	}

	public BasicClientCookie2 toCookie() {
		BasicClientCookie2 cookie = new BasicClientCookie2(this.name, this.value);
		if (!TextUtils.isEmpty(domain)) {
			cookie.setDomain(this.domain);
		}
		// Also writes the default back into this object's path field.
		if (TextUtils.isEmpty(path)) {
			path = "/";
		}
		cookie.setPath(path);
		// Three GMT parsers are tried in turn. If none of them yields a date, no expiry is set,
		// even when maxAge is positive.
		if (!TextUtils.isEmpty(expiry)) {
			Date date = TimeUtil.formatFtisCookieGMTStrToDate(this.expiry);
			if (date == null) {
				date = TimeUtil.formatOkHttpCookieGMTStrToDate(this.expiry);
			}
            if (date == null) {
                    date = TimeUtil.formatCookieGMTStrToDate(this.expiry);
            }
            if (date != null) {
			LogUtils.i("CookieStr", "name:"+name);
            LogUtils.i("CookieStr", "date.before(new Date()):"+date.before(new Date()));
            LogUtils.i("CookieStr", "maxAge:"+maxAge);
				// A past expiry is replaced by now plus maxAge seconds, so maxAge 3600 adds
				// 3,600,000 ms. Otherwise the parsed date is used, even if it has already passed.
				if (date.before(new Date()) && maxAge > 0) {
					Date expiryDate = new Date(System.currentTimeMillis()
							+ maxAge * 1000);

					cookie.setExpiryDate(expiryDate);
				} else {
					cookie.setExpiryDate(date);
				}
			}
		} else if (maxAge > 0) {
			cookie.setExpiryDate(new Date(System.currentTimeMillis()
					+ maxAge * 1000));
		}
		cookie.setSecure(this.isSecure);
		// Stored as "true" or "false", so the attribute is present on every converted cookie.
		cookie.setAttribute(ATTRIBUTE_HTTPONLY, String.valueOf(isHttpOnly));
		return cookie;
	}
	
}
