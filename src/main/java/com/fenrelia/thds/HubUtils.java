/*
 * Shows toasts and alert dialogs for the platform layer. Each method hands its UI work to
 * KYPlatform.getInstance().runOnMain as a Handler.Callback, and the widgets are built inside that
 * callback with getContext(). The four-argument showDialog fills in defaults and forwards to the
 * full version, which turns parallel arrays of button texts and listeners into dialog buttons.
 */
package com.fenrelia.thds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrelia.KYPlatform;

/**游戏平台提示框*/
public class HubUtils extends BaseUtils {

    public void ShowTips(final String message) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message is captured as a final parameter, so the text shown is the one
                // passed in, even though the toast is built later inside the callback.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    public void showDialog(
            final int iconId,
            final boolean cancelable,
            final boolean canceledOnTouchOutside,
            final String title,
            final String message,
            final String[] tips,
            final DialogInterface.OnClickListener[] listeners,
            final DialogInterface.OnCancelListener cancelListener,
            final DialogInterface.OnDismissListener dismissListener)
    {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                //设置图标
                if (iconId != 0) {
                    builder.setIcon(iconId);
                }
                // Both null and "" count as absent for the title, and the same rule is applied to
                // the message below.
                if (title != null && !"".equals(title)) {
                    //设置对话框标题
                    builder.setTitle(title);
                }
                if (message != null && !"".equals(message)) {
                    //设置对话框内容
                    builder.setMessage(message);
                }

                // Only complete text/listener pairs become buttons; with 3 tips and 2 listeners,
                // only 2 buttons are made and the third tip is dropped.
                int length = Math.min(tips.length, listeners.length);
                for (int i = 0; i < length; i++) {
                    String tip = tips[i];
                    DialogInterface.OnClickListener listener = listeners[i];
                    // The first pair becomes the positive button. Each later pair calls
                    // setNegativeButton again, so with three pairs the third replaces the second.
                    if (i == 0) {
                        //设置确定Button按钮消息
                        builder.setPositiveButton(tip, listener);
                    } else {
                        //设置取消Button按钮消息
                        builder.setNegativeButton(tip, listener);
                    }
                }

                AlertDialog dialog = builder.create();//通过create方法来生产一个我们建造出来的AlertDialog的对象
                dialog.show();//使用AlertDialog中的show()方法来显示我们创建出来的这个AlertDialog
                // The cancel flags are applied to the dialog after show, rather than to the
                // builder.
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                // Null listeners are simply left unset.
                if (cancelListener != null) {
                    dialog.setOnCancelListener(cancelListener);
                }
                if (dismissListener != null) {
                    dialog.setOnDismissListener(dismissListener);
                }
                return false;
            }
        });
    }

    public void showDialog(String title, String message, final String tips[], final DialogInterface.OnClickListener listeners[]) {
        // Defaults are the system alert icon, a dialog that neither Back nor an outside touch can
        // cancel, and no cancel or dismiss listener.
        showDialog(android.R.drawable.ic_dialog_alert, false, false, title, message, tips, listeners, null, null);
    }

}
