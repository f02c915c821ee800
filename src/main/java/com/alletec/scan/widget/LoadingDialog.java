/*
 * Shows a centred dialog with the dialog_my_progress layout and the MyProgressDialog style, and
 * runs a frame animation on its image. The animation is started from the window-focus callback,
 * which runs once the dialog window is shown.
 */
package com.alletec.scan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ImageView;

import com.alletec.scan.R;

public class LoadingDialog extends Dialog {
    private Context context;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.MyProgressDialog);
        setContentView(R.layout.dialog_my_progress);
        if (getWindow() != null) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Requires the layout to contain my_loading_iv holding an AnimationDrawable, otherwise the
        // cast fails. The callback also runs on focus loss, and start has no effect on an
        // animation already running.
        ImageView loadingIv = (ImageView) findViewById(R.id.my_loading_iv);
        AnimationDrawable drawable = (AnimationDrawable) loadingIv.getDrawable();
        drawable.start();
    }
}
