/*
 * Builds non-cancelable dialogs from layouts looked up by name. build creates the dialog, sets the
 * layout and wires the confirm button; create also wires the cancel button, and createCommon fills
 * in the message text instead.
 */
package com.ml.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示对话框：create() 是游客登录确认框（确认、取消），createCommon() 是只有一个按钮的提示框
 */
public class HWCustomDialog extends Dialog {

	public HWCustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String message;
		/**
		 * Set only through setPositiveButton; a Builder never given listeners leaves both null.
		 */
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, String message) {
			this.context = context;
			this.message = message;
		}

		/** 确认和取消按钮的监听，为 null 时按钮只关闭对话框 */
		public Builder setPositiveButton(DialogInterface.OnClickListener positive,
				DialogInterface.OnClickListener negative) {
			this.positiveListener = positive;
			this.negativeListener = negative;
			return this;
		}

		public HWCustomDialog create() {
			// Both layouts must contain hw_dialog_confirm, because build wires it for either one;
			// this layout must also contain hw_dialog_cancel.
			HWCustomDialog dialog = build("R.layout.hw_custom_dialog");
			bind(dialog, "R.id.hw_dialog_cancel", negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		public HWCustomDialog createCommon() {
			HWCustomDialog dialog = build("R.layout.hw_common_dialog");
			((TextView) dialog.findViewById(ResourceHelper.getIdentifier(context, "R.id.hw_dialog_message"))).setText(message);
			return dialog;
		}

		private HWCustomDialog build(String layout) {
			HWCustomDialog dialog = new HWCustomDialog(context);
			dialog.setContentView(ResourceHelper.getIdentifier(context, layout));
			// Not cancelable, so the back key does not close the dialog; only a button can.
			dialog.setCancelable(false);
			bind(dialog, "R.id.hw_dialog_confirm", positiveListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}

		private void bind(final HWCustomDialog dialog, String id,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(ResourceHelper.getIdentifier(context, id));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// With a listener set, the dialog is not dismissed here, so the listener
						// must call dismiss if the dialog should close; which tells it
						// BUTTON_POSITIVE from BUTTON_NEGATIVE.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
