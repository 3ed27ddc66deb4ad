package com.mivaro.mobile.paysdk.pay;

import android.app.Application;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import org.apache.http.client.CookieStore;

/**
 * The cashier's view of the host application: the context and the login cookies that the host
 * handed to PayKernelApplication.
 */
public final class CashierApplication {

	private CashierApplication() {
	}

	public static Application getInstance() {
		return PayKernelApplication.getInstance();
	}

	public static CookieStore getCookies() {
		return PayKernelApplication.getCookies();
	}
}
