/*
 * Builds the app's confirm dialogs from one layout. showConfirmDialog fills message and button
 * texts and routes every way of closing to the DialogListener; the two policy helpers only pick
 * the message and whether cancel shows.
 */
package com.alletec.scan.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alletec.scan.R;

public class DialogUtils {

    /**
     * All four are called: a button click calls its own method and, since it dismisses,
     * onDismissed too; back or an outside touch calls onCancel and onDismissed.
     */
    public interface DialogListener {
        void onConfirm();

        void onCancelClicked();

        void onDismissed();

        void onCancel();
    }

    /**
     * A message with a confirm and, if showCancel, a cancel button; cancelable lets back and
     * outside touches close it.
     */
    public static void showConfirmDialog(Context context, String msg, String confirmText, String cancelText, boolean showCancel,
                                         final DialogListener listener, boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        // With false, only the buttons can close the dialog.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(msg);
        TextView confirmTv = (TextView) dialog.findViewById(R.id.dialog_confirm_tv);
        TextView cancelTv = (TextView) dialog.findViewById(R.id.dialog_cancel_tv);
        confirmTv.setText(confirmText);
        cancelTv.setText(cancelText);
        cancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so work started in onConfirm finds this dialog
                // already closing.
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancelClicked();
            }
        });
        // Fires only for back or outside touches; dismiss from a button is not a cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        // Fires on every close, buttons included, so onDismissed must not redo work done in
        // onConfirm or onCancelClicked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismissed();
            }
        });
        dialog.show();
    }

    /**
     * After the photo for a policy: confirm opens the policy details.
     */
    public static void showTakePolicyDialog(Context context, DialogListener listener, boolean cancelable) {
        // Both buttons shown, with the shared sure and cancel texts.
        showConfirmDialog(context, context.getString(R.string.take_policy_tip), context.getString(R.string.sure),
                context.getString(R.string.cancel), true, listener, cancelable);
    }

    /**
     * The policy of this code was already claimed.
     */
    public static void showPolicyDialog(Context context, DialogListener listener, boolean cancelable) {
        // Cancel text is set but hidden, leaving only confirm.
        showConfirmDialog(context, context.getString(R.string.policy_claimed_tip), context.getString(R.string.sure),
                context.getString(R.string.cancel), false, listener, cancelable);
    }
}
