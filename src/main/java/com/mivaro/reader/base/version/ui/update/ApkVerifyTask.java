package com.mivaro.reader.base.version.ui.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.reader.base.version.apk.ApkSignatureUtil;

import java.io.File;

/**
 * 安装包校验: the downloaded APK's signature digest must equal the one the update check sent.
 * An empty expected signature or an unreadable APK fails.
 */
public final class ApkVerifyTask {

	public interface VerifyListener {
		void onVerifyResult(boolean verifyState);
	}

	private final Context context;
	private final DownloadInfo downloadInfo;
	private final String apkSign;
	private VerifyListener verifyListener;

	public ApkVerifyTask(Context context, DownloadInfo downloadInfo, String apkSign) {
		this.context = context;
		this.downloadInfo = downloadInfo;
		this.apkSign = apkSign;
	}

	public final void setVerifyListener(VerifyListener listener) {
		this.verifyListener = listener;
	}

	/** Checks on a worker thread; the listener is told on the main thread. */
	public final void execute(final long timeoutMs) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = verify();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (verifyListener != null) {
							verifyListener.onVerifyResult(ok);
						}
					}
				});
			}
		}).start();
	}

	final boolean verify() {
		if (TextUtils.isEmpty(apkSign)) {
			return false;
		}
		File apk = new File(downloadInfo.getFiledir(), downloadInfo.getFileName());
		String sign = ApkSignatureUtil.getSha1Fingerprint(context, apk.getPath());
		return sign != null && apkSign.trim().equals(sign.trim());
	}
}
