/*
 * Provides small UI helpers: toasts shown on the application context, a progress dialog the caller
 * must dismiss, a toggle image, and keyboard hiding.
 */
package com.system.xnine.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;

public class UIUtil {

	public static void showShortMessage(int resId) {
		// The string is resolved on the application context, so no activity is needed.
		showShortMessage(XNineApplication.getContext().getString(resId));
	}

	public static void showShortMessage(String msg) {
		// The application context lets any component call this, but as with any Toast, the calling
		// thread needs a Looper.
		Toast.makeText(XNineApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showNetErrorMessage() {
		showShortMessage(R.string.common_network_unavailable);
	}

	/**
	 * Shows a progress dialog with the message and returns it, so the caller can dismiss it.
	 */
	public static ProgressDialog showDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// A tap outside does not dismiss the dialog, but back still can, since setCancelable is
		// left untouched.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static void setToggle(ImageView toggle, boolean isOn) {
		// true shows the on drawable and false the off one.
		toggle.setImageResource(isOn ? R.drawable.xnine_device_setting_wifi_set_toggle_on
				: R.drawable.xnine_device_setting_wifi_set_toggle_off);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached for the keyboard to close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
