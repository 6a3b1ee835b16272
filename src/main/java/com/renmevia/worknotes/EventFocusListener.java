/*
 * Keeps the soft keyboard shown in the event dialog. Once the dialog's text field gains focus, the
 * dialog window's input mode is set to always visible.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class EventFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;
    private final Dialog dialog;

    EventFocusListener(MainActivity activity,Dialog dialog){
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
