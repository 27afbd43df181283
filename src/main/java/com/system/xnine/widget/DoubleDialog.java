/*
 * Builds a confirm-style dialog with an optional title, body text or custom view and up to two
 * buttons, created fresh by each caller. The constructors store their arguments. onCreate inflates
 * the layout, sizes the window to 78% of screen width, and shows or hides each part depending on
 * whether its value is null. Texts and listeners given before the first show decide what onCreate
 * binds, and a button with no listener dismisses the dialog.
 */
package com.system.xnine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.util.SystemUtil;

public class DoubleDialog extends Dialog {

	private Context mContext;

	private View.OnClickListener mOkBtnClicklistener;
	private View.OnClickListener mCancelBtnClicklistener;

	private Button vOKButton = null;
	private Button vCancelButton = null;
	private TextView vTextTitle = null;
	private TextView vTextContent = null;
	private String mTitle = null;
	private RelativeLayout vView = null;
	private View vCustomView = null;
	private String mContent = null;
	private String mOKButtonText = null;
	private String mCancelButtonText = null;
	private View.OnClickListener buttonDefaultClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Four-argument form without a title; a null okStr or cancelStr hides that button.
	 */
	public DoubleDialog(final Context context, final String content, final String okStr, final String cancelStr) {
		this(context, null, content, null, okStr, cancelStr);
	}

	public DoubleDialog(final Context context, final String title, final String content, final String okStr,
			final String cancelStr) {
		this(context, title, content, null, okStr, cancelStr);
	}

	/**
	 * Shows the given view in place of body text.
	 */
	public DoubleDialog(final Context context, final String title, final View view, final String okStr,
			final String cancelStr) {
		this(context, title, null, view, okStr, cancelStr);
	}

	public DoubleDialog(final Context context, final String title, final String content, final View view,
			final String okStr, final String cancelStr) {
		super(context, R.style.publicdialog);
		mContext = context;
		mTitle = title;
		mContent = content;
		vCustomView = view;
		mOKButtonText = okStr;
		mCancelButtonText = cancelStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xnine_view_doubledialog);

		DisplayMetrics disMetrice = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// The cast truncates: a 720 px wide screen gives 561.6, so the dialog is 561 px wide.
		params.width = (int) (disMetrice.widthPixels * 0.78);
		this.getWindow().setAttributes(params);
		vTextTitle = findViewById(R.id.title);
		vView = findViewById(R.id.view);
		vTextContent = findViewById(R.id.content);
		vOKButton = findViewById(R.id.btnOK);
		vCancelButton = findViewById(R.id.btncancel);

		if (mTitle != null) {
			vTextTitle.setVisibility(View.VISIBLE);
			vTextTitle.setText(mTitle);
		} else
			vTextTitle.setVisibility(View.GONE);

		if (mContent != null)
			vTextContent.setText(mContent);
		else
			vTextContent.setVisibility(View.GONE);

		// The container is cleared before the custom view is added, so the view must not already
		// have a parent or addView throws.
		if (vCustomView != null) {
			vView.setVisibility(View.VISIBLE);
			vView.removeAllViews();
			vView.addView(vCustomView);
			// The title becomes left-aligned, with 32 dp of left padding and 16 dp above and
			// below; the OK button text turns black.
			vTextTitle.setGravity(Gravity.LEFT);
			int paddingLeft = SystemUtil.dip2px(mContext, 32);
			int padding = SystemUtil.dip2px(mContext, 16);
			vTextTitle.setPadding(paddingLeft, padding, 0, padding);
			vOKButton.setTextColor(mContext.getResources().getColor(R.color.black));
		} else
			vView.setVisibility(View.GONE);

		if (mOKButtonText != null) {
			vOKButton.setText(mOKButtonText);
			vOKButton.setGravity(Gravity.CENTER);
		} else {
			vOKButton.setVisibility(View.GONE);
		}
		if (mCancelButtonText != null) {
			vCancelButton.setText(mCancelButtonText);
			vCancelButton.setGravity(Gravity.CENTER);
		} else {
			vCancelButton.setVisibility(View.GONE);
		}
		// Listeners are read only here, so setting one after the first show leaves the earlier
		// binding in place.
		if (mOkBtnClicklistener != null) {
			vOKButton.setOnClickListener(mOkBtnClicklistener);
		} else {
			vOKButton.setOnClickListener(buttonDefaultClick);
		}

		if (mCancelBtnClicklistener != null) {
			vCancelButton.setOnClickListener(mCancelBtnClicklistener);
		} else {
			vCancelButton.setOnClickListener(buttonDefaultClick);
		}
	}

	@Override
	protected void onStop() {
	}

	/**
	 * onCreate must have run first, or the view field is still null. Null input is ignored, and a
	 * part hidden in onCreate stays hidden.
	 */
	public void setDailogTitle(String text) {
		if (text != null) {
			vTextTitle.setText(text);
		}
	}

	public void setDailogContext(String text) {
		if (text != null) {
			vTextContent.setText(text);
		}
	}

	public void setDailogOKStr(String text) {
		if (text != null) {
			vOKButton.setText(text);
		}
	}

	public void setDailogCancelStr(String text) {
		if (text != null) {
			vCancelButton.setText(text);
		}
	}

	/**
	 * Has an effect only if called before the dialog is first shown.
	 */
	public void setOkBtnClicklistener(View.OnClickListener okBtnClicklistener) {
		this.mOkBtnClicklistener = okBtnClicklistener;
	}

	public void setCancelBtnClicklistener(View.OnClickListener cancelBtnClicklistener) {
		this.mCancelBtnClicklistener = cancelBtnClicklistener;
	}

}
