/*
 * Shows download progress in a dialog that fills the display width and cannot be cancelled, with a
 * progress bar, a percentage and a megabyte count. createDialog must run first, because it builds
 * the dialog and looks up the views that show, isShowing, setOnDismissListener and updateProgress
 * use. Of those methods, only dismiss tolerates a dialog that was never created.
 */
package com.mivaro.reader.base.version.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.reader.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

@SuppressWarnings({ "unused", "WeakerAccess" })
final public class DownloadProgressDialog {

    private Dialog dialog;

    private TextView percentView, progressView;

    private ProgressBar progressBar;

    public final void createDialog(Context context) {
        // The dialog and the three progress views are replaced on every call, so calling
        // createDialog again detaches this object from any dialog already built.
        dialog = new Dialog(context, R.style.catedialog);

        LinearLayout layout =
                (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        percentView = (TextView) layout.findViewById(R.id.percent);
        progressView = (TextView) layout.findViewById(R.id.progress);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
        TextView titleView = (TextView) layout.findViewById(R.id.title);

        dialog.setContentView(layout);

        titleView.setText(R.string.act_update_download_downloading);

        // Sizing and setCancelable(false) are applied only when the dialog has a window; without
        // one the dialog keeps its default width and stays cancelable.
        if (dialog.getWindow() != null) {
        	Display display=dialog.getWindow().getWindowManager().getDefaultDisplay();
        	WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        	lp.width=display.getWidth();
        	dialog.getWindow().setAttributes(lp);
        	dialog.setCancelable(false);
        }
    }

	public final void show(){
		dialog.show();
	}
	
	public final boolean isShowing(){
		return dialog.isShowing();
	}
	
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

	public final void updateProgress(int max, int cur) {
		// Out-of-range values leave the bar and both labels unchanged.
		if( cur < 0 || cur > max)
			return;

		progressBar.setMax(max);
		progressBar.setProgress(cur);

		NumberFormat nFormat = NumberFormat.getInstance();
		nFormat.setMaximumFractionDigits(2);
		// Fraction of cur over max times 100, with at most two decimals: max 3, cur 1 gives
		// "33.33%".
		percentView.setText(nFormat.format(((float) cur / max) * 100) + "%");

		// Bytes become megabytes rounded half-up to two places: cur 5242880 and max 10485760 give
		// "5.00M/10.00M".
		progressView.setText(new StringBuffer().append(String.valueOf(new BigDecimal(((double) cur) / (1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP)))
				.append("M/").append(String.valueOf(new BigDecimal(((double) max) / (1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP)))
				.append("M").toString());
	}

}
