/*
 * Builds a plain Dialog that shows the loading layout with one line of message text.
 */
package com.ml.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和一行提示
 */
public class LoadingDialog {

	/**
	 * @param cancelListener 取消时回调，可为 null
	 * @param dismissListener 关闭时回调，可为 null
	 */
	public static Dialog createLoadingDialog(Context context, String msg,
			DialogInterface.OnCancelListener cancelListener,
			DialogInterface.OnDismissListener dismissListener) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(ResourceHelper.getIdentifier(context, "R.layout.hw_loading_dialog"));
		TextView text = (TextView) dialog.findViewById(ResourceHelper.getIdentifier(context, "R.id.hw_loading_text"));
		text.setText(msg);
		// Cancelable only when a cancel listener is given; with null, back cannot close it and the
		// caller must dismiss it.
		dialog.setCancelable(cancelListener != null);
		dialog.setOnCancelListener(cancelListener);
		// The dismiss listener runs on every close, including one that follows a cancel.
		dialog.setOnDismissListener(dismissListener);
		return dialog;
	}
}
