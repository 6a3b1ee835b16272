/*
 * Makes the soft keyboard stay visible in the search dialog: when its text field gains focus, the
 * dialog window's input mode becomes always visible.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

class SearchFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;
    private final Dialog dialog;

    SearchFocusListener(MainActivity activity,Dialog dialog){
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
