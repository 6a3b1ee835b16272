/*
 * Keeps the soft keyboard shown in the task dialog by setting the window's input mode to always
 * visible once the text field is focused.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class TaskFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;
    private final Dialog dialog;

    TaskFocusListener(MainActivity activity,Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
