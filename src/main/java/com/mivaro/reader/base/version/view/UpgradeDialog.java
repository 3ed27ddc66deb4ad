/*
 * Builds the new-version prompt dialog through create(); setters store texts, listeners and
 * message data, and onCreate applies them when the dialog is first created. Setters called after
 * the dialog has been shown do not change views that already exist. Only the message is displayed:
 * the title and detail are stored in UpgradeInfo and not shown by this class. The dialog cannot be
 * cancelled, so it closes only through the button listeners or code.
 */
package com.mivaro.reader.base.version.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.reader.R;

/**
 * 新版本提示对话框
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class UpgradeDialog extends AlertDialog {

	@SuppressWarnings("unused")
	private Context context;

	/** 数据内容 **/
    private UpgradeInfo content;

	private String cancelText, updateText;

	private View.OnClickListener cancelListener, updateListener;

	private TextView infoView, cancelView,updateView;

	private View lineView;

	// Private, so instances come only from create(), which keeps construction to one path.
	private UpgradeDialog(Context context) {
		super(context, R.style.customdialog);
		this.context = context;
		content = new UpgradeInfo();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade);
		infoView = (TextView) this.findViewById(R.id.update_info_tv);
		cancelView = (TextView) this.findViewById(R.id.cancel_tv);
        lineView = this.findViewById(R.id.line_view);
		updateView = (TextView) this.findViewById(R.id.update_tv);

		setCancelable(false);

        infoView.setText(content.message);

		// Without a cancel listener the cancel button and its divider line are both hidden. An
		// empty cancel text keeps the label from the layout.
		if (cancelListener != null) {
			if (!TextUtils.isEmpty(cancelText)) {
				cancelView.setText(cancelText);
			}
			cancelView.setOnClickListener(cancelListener);
		} else {
			cancelView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
		}

		// Without an update listener the update button stays visible with its layout text and no
		// click handler.
		if (updateListener != null) {
			if (!TextUtils.isEmpty(updateText)) {
				updateView.setText(updateText);
			}
            updateView.setOnClickListener(updateListener);
        }
	}

	/**
	 * 设置升级对话框的标题
	 *
	 * @param title 标题
	 * @see android.app.Dialog#setTitle(CharSequence)
	 */
	@Override
	public final void setTitle(CharSequence title) {
		// Does not call super, so the base dialog never shows this title.
		content.title = title;
	}

	/**
	 * 设置升级对话框的主要显示内容
	 *
	 * @see AlertDialog#setMessage(CharSequence)
	 */
	@Override
	public final void setMessage(CharSequence message) {
		content.message = message;
		if (!TextUtils.isEmpty(message)) {
			// lineCount is the number of \r-separated pieces: "a\rb" gives 2. An empty or null
			// message leaves the previous count unchanged.
			String[] lines = String.valueOf(message).split("\\r");
			content.lineCount = lines.length;
		}
	}

	/**
	 * 设置升级对话框的更新内容详情信息
	 */
	public final void setDetail(CharSequence detail) {
		content.detail = detail;
	}

	/**
	 * 设置取消按钮
	 *
	 * @param text     按钮文本
	 * @param listener 点击事件监听器
	 */
	public final void setCancelButton(String text,
			final View.OnClickListener listener) {
		this.cancelText = text;
		this.cancelListener = listener;
	}

	/**
	 * 设置升级按钮
	 *
	 * @param text     按钮文本
	 * @param listener 点击事件监听器
	 */
	public final void setUpdateButton(String text,
			final View.OnClickListener listener) {
		this.updateText = text;
		this.updateListener = listener;
	}

	/**
	 * 创建一个基本样式的升级对话框
	 */
	public static UpgradeDialog create(Context context) {
		return new UpgradeDialog(context);
	}

}
