/*
 * Shows a loading layout in a dialog; the one-argument constructor also stops outside touches from
 * closing it.
 */
package com.system.xnine.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daltavio.xnineus.R;

public class LoadProgressDialog extends Dialog {

	private Context mContext;

	/**
	 * Sets no content view, so the caller must supply one.
	 */
	public LoadProgressDialog(Context context, int theme) {
		super(context, theme);

		mContext = context;
	}

	public LoadProgressDialog(Context context) {
		this(context, R.style.AnimDialog);

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_public_dialog_loading, null);
		setCanceledOnTouchOutside(false);
		setContentView(contentView);
	}
}
