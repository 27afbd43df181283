/*
 * Shows a fixed tips dialog from its layout, with one button that closes it.
 */
package com.system.xnine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.daltavio.xnineus.R;

public class ScanQRTipsDialog extends Dialog{
	private Context mContext;
	private Button mKnow;
	
	/**
	 * Passes nulls for everything, which the main constructor ignores anyway.
	 */
	public ScanQRTipsDialog(Context context) {
		this(context, null, null, null, null, null);

	}
	
	public ScanQRTipsDialog(Context context,final String title, final View view,final String okStr,final String cancelStr) {
		this(context, title,null, view,okStr,cancelStr);
	}
	
	/**
	 * Only the context is kept; title, content, view and button texts are ignored, so the layout
	 * supplies all text.
	 */
	public ScanQRTipsDialog(final Context context,final String title, final String content,final View view,final String okStr,final String cancelStr) {
		super(context, R.style.publicdialog);
		 mContext = context;

	}
	
	public ScanQRTipsDialog(final Context context, final String content,final String  okStr,final String cancelStr) {
		this(context, null, content,null,okStr,cancelStr);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xnine_view_scan_qr_tip_dialog);
		// initView must run before setListener, which uses the button that initView finds.
		initView();
		setListener();
	}
	
	private void initView(){
		mKnow = findViewById(R.id.scan_qr_dialog_know);
	}
	
	private void setListener(){
		// The button only dismisses the dialog; callers get no click callback.
		mKnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	

	
}
