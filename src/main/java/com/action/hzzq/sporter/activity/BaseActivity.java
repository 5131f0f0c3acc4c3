/*
 * Base screen for the app's activities, giving them one shared error display and a call that hides
 * the soft keyboard.
 */
package com.action.hzzq.sporter.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.action.hzzq.sporter.util.Tool;

/**
 * 所有界面的基类：显示服务器与网络错误，隐藏软键盘
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 错误码为空表示网络错误
     */
    public void ShowError(String errorCode, String errorMessage) {
        Tool.ShowError(this, errorCode, errorMessage);
    }

    public void keyboardForces() {
        // peekDecorView returns null before the window's view exists; in that case there is
        // nothing to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
