/*
 * Stand-in for the UIProgressView widget of the aries UI library, which no registry here serves:
 * a modal progress dialog on Android's ProgressDialog.
 */
package com.aries.ui.widget.progress;

import android.app.ProgressDialog;
import android.content.Context;

public class UIProgressView extends ProgressDialog {

    public UIProgressView(Context context, int type) {
        super(context);
    }

    public UIProgressView setMessage(String message) {
        super.setMessage(message);
        return this;
    }
}
