/*
 * Shows a yes/no confirmation dialog that cannot be cancelled and whose message is set on each
 * call. The constructor inflates the message layout once into a shared builder. The two setters
 * store callbacks, and each later show call attaches them to a newly created dialog.
 */
package com.action.hzzq.sporter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.action.hzzq.sporter.R;

public class DialogHelper {
    private Context mContext;
    private DialogInterface.OnClickListener positiveClickListener, negativeClickListener;
    private AlertDialog.Builder dialog = null;
    private TextView mTextView;

    public DialogHelper(Context mContext) {
        this.mContext = mContext;
        dialog = new AlertDialog.Builder(this.mContext, R.style.FullScreenDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialoghelper_message_layout, null, false);
        mTextView = (TextView) view.findViewById(R.id.textView_dialoghelper_message_text);
        dialog.setView(view);
    }

    /*
     * 设置监听事件
     */
    public void setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        this.negativeClickListener = listener;
    }

    public void show(String message) {
        mTextView.setText(message);
        if (mTextView.getParent() != null) {// 上次显示时已放进旧的对话框
            ((ViewGroup) mTextView.getParent()).removeView(mTextView);
        }
        // Each call builds a new dialog from the same builder, so a listener changed by a setter
        // applies from the next show onward. A null listener makes its button only close the
        // dialog. Because the dialog is non-cancelable, the back key and outside taps do not close
        // it.
        AlertDialog alertDialog = dialog.setCancelable(false)
                .setPositiveButton("是", positiveClickListener)
                .setNegativeButton("否", negativeClickListener).create();

        alertDialog.show();
    }
}
