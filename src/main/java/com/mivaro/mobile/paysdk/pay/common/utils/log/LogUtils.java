package com.mivaro.mobile.paysdk.pay.common.utils.log;

import android.util.Log;

import com.mivaro.mobile.paysdk.pay.common.utils.FileUtil;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;

/**
 * log日志统一管理输出.
 *
 */
public final class LogUtils {

	/** The Constant LOG_PREFIX. */
	private static final String LOG_PREFIX = "EPA_";
	
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
	
	/**
	 * This is the tag length limit enforced by Android's Log.isLoggable.
	 */
	private static final int MAX_LOG_TAG_LENGTH = 23;

	/**
	 * Make log tag.
	 *
	 * @param str the str
	 * @return the string
	 */
	public static String makeLogTag(String str) {
		// Names over 19 chars are cut to 18, so a cut tag is 22 chars:
		// "NewPaySafeKeyboardPopWindow" becomes "EPA_NewPaySafeKeyboard". A null str throws.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
		}

		return LOG_PREFIX + str;
	}

	/**
	 * Don't use this when obfuscating class names!
	 *
	 * @param cls the cls
	 * @return the string
	 */
	public static String makeLogTag(Class<?> cls) {
		return makeLogTag(cls.getSimpleName());
	}

	/**
	 * @param message the message
	 */
	public static void d(String message) {
		// Every method here logs only while ConfigCashier's isCheckoutEnabled() is true.
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.d(LOG_PREFIX, message);
		}
	}
	
	/**
	 * @param message the message
	 */
	public static void d(String tag,String message) {
		// Only this overload drops null messages.
		if (ConfigCashier.getInstance().isCheckoutEnabled() && message != null) {
			// The message is split into chunks of at most 4000 chars, each fitting a logcat entry.
			if (message.length() > 4000) {
				for (int i = 0; i < message.length(); i += 4000) {
					Log.d(tag,message.substring(i,Math.min(i + 4000, message.length())));
				}
			} else {
				Log.d(tag,message);
			}
		}
	}
	
	/**
	 * @param tag the tag
	 * @param message the message
	 * @param throwable the throwable
	 */
	public static void d(String tag, String message, Throwable throwable) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.d(tag, message, throwable);
		}
	}

	/**
	 * @param cls the cls
	 * @param throwable the throwable
	 */
	public static void e(Class<?> cls, Throwable throwable) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.e(makeLogTag(cls), "", throwable);
		}
	}

	/**
	 * @param message the message
	 */
	public static void e(String message) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.e(LOG_PREFIX, message);
		}
	}
	
	/**
	 * 打印e类型log
	 * @param message message
	 */
	public static void e(String tag,String message) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.e(tag, message);
		}
	}
	
	/**
	 * 打印e类型log   打印堆栈信息
	 * @param tag 标签
	 * @param message 消息
	 * @param e e类型为异常
	 */
	public static void e(String tag,String message, Throwable e) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.e(tag, message, e);
		}
	}
	
	/**
	 * 打印e类型log, {@link Throwable}
	 *
	 * @param throwable
	 *            异常堆栈信息
	 */
	public static void e(Throwable throwable) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.e(LOG_PREFIX, "", throwable);
		}
	}
	
	/**
	 * i log.
	 *
	 * @param message the message
	 */
	public static void i(String message) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.i(LOG_PREFIX, message);
		}
	}

	/**
	 * @param tag the tag
	 * @param message the message
	 */
	public static void i(String tag, String message) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.i(tag, message);
		}
	}
	
	/**
	 * w 异常打印，打印堆栈异常.
	 *
	 * @param cls the cls
	 * @param throwable the throwable
	 */
	public static void jw(Object cls, Throwable throwable) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			// A copy holding only the first frame is logged; the caller's throwable is untouched.
			Log.w(getPureClassName(cls), "", filterThrowable(throwable));
		}
	}
	
	/**
	 * logException 打印异常.
	 * 
	 * @param throwable the throwable
	 */
	public static void logException(Throwable throwable) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			// The tag is empty.
			Log.e("", "", throwable);
		}
	}
	
	
	/**
	 * w 打印警告信息.
	 *
	 * @param message the message
	 */
	public static void w(String message) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			Log.w(LOG_PREFIX, message);
		}
	}
	

	/**
	 * 只保留异常的首部堆栈信息.
	 *
	 * @param cause the cause
	 * @return the throwable
	 */
	private static Throwable filterThrowable(Throwable cause) {
		// The throwable must be non-null with at least one frame; getStackTrace()[0] throws on an
		// empty trace.
		Throwable copy = new Throwable(cause.toString());
		copy.setStackTrace(new StackTraceElement[] {cause.getStackTrace()[0]});
		return copy;
	}
	
	/**
	 * 保留类的名称，不含包名.
	 *
	 * @param cls the cls
	 * @return the pure class name
	 */
	private static String getPureClassName(Object cls) {
		if(cls==null){
			return null;
		}
		String result = cls.getClass().getName();
		// A String argument is used as the tag itself, not as a class.
		if ("java.lang.String".equals(result)) {
			return cls.toString();
		}
		int subIndex = result.lastIndexOf('.');
		// Nested classes keep the "Outer$Inner" form.
		if (subIndex > 0) {
			result = result.substring(subIndex + 1);
		}

		return result;
	}

	/**
	 * 日志写到文件.
	 *
	 * @param exceptionClass the exception class
	 * @param string the string
	 */
	public static void logToFile(String exceptionClass,String string) {
		if (ConfigCashier.getInstance().isCheckoutEnabled()) {
			FileUtil.writeStringToFile(exceptionClass, string);
		}
	}



}
