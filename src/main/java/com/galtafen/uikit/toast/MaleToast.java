/*
 * Shows toasts with custom layouts: either a plain message near the bottom, or a centered result
 * with a success or failure icon. Result messages longer than 15 characters fall back to the plain
 * style, so the icon appears only with short text. A null context makes every method return
 * without showing anything.
 */
package com.galtafen.uikit.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtafen.uikit.R;

/**
 * Toast
 */
public class MaleToast {


    public static void showMessage(Context context, CharSequence message) {
        if (context == null) {
            return;
        }
        // A null message, or one of at most 20 characters, gets LENGTH_SHORT; a longer one gets
        // LENGTH_LONG. The inflated view then replaces the default toast view, and the toast sits
        // 200 pixels above the bottom.
        Toast toast = Toast.makeText(context, "", (message == null || message.length() <= 20) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        View toastView = View.inflate(context, R.layout.male_base_toast_message, null);
        TextView text = (TextView) toastView.findViewById(R.id.toast_message_text);
        text.setText(message);
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setView(toastView);
        toast.show();
    }

    public static void showSuccessMsg(Context context, CharSequence message) {
        showResultMsg(true, context, message);
    }

    public static void showFailureMsg(Context context, CharSequence message) {
        showResultMsg(false, context, message);
    }

    private static void showResultMsg(boolean success, Context context, CharSequence message) {
        if (context == null) {
            return;
        }
        // For example, a 16-character failure message skips the icon and goes to showMessage.
        // There 16 is at most 20, so it still uses the short duration.
        if (message == null || message.length() <= 15) {
            View toastView = View.inflate(context, R.layout.male_base_toast_result, null);
            TextView text = (TextView) toastView.findViewById(R.id.toast_result_text);
            text.setText(message);
            ImageView image = (ImageView) toastView.findViewById(R.id.toast_result_image);
            if (success) {
                image.setImageResource(R.drawable.male_base_toast_result_success);
            } else {
                image.setImageResource(R.drawable.male_base_toast_result_failed);
            }
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            toast.show();
        } else {
            showMessage(context, message);
        }
    }
}
