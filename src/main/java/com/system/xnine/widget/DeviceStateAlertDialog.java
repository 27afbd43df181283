/*
 * Shows a dialog with an optional title, body text or custom view and up to two buttons, handing
 * out one shared instance through getInstance. The constructors only store the texts, view and
 * context. onCreate inflates the layout, sets the window to 78% of screen width, and shows or
 * hides each part by whether its stored value is null. Click listeners are read only in onCreate,
 * and a button without one dismisses the dialog. The text setters work on views found in onCreate,
 * so the dialog must be created first.
 */
package com.system.xnine.widget;

import android.app.Activity;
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

public class DeviceStateAlertDialog extends Dialog {
	/**
	 * Kept for resources and for getInstance, which checks whether this context is a finishing
	 * activity.
	 */
	private Context mContext;
	private Button  vOKButton = null;
	private Button  vCancelButton = null;
	private TextView vTextTitle = null;
	private TextView vTextContent = null;
	/**
	 * These texts are read once in onCreate, where null hides the matching part; later changes go
	 * through the setters.
	 */
	private String mTitle =null;
	private RelativeLayout vView = null;
	private View            vCustomView=null;
	private String mContent = null;
	private String mOKButtonText = null;
	private String mCancelButtonText = null;
	private View.OnClickListener mOkBtnClicklistener;
	private View.OnClickListener mCancelBtnClicklistener;
	/**
	 * Set on the first getInstance call, and replaced once the activity it was built for finishes.
	 */
	public static  DeviceStateAlertDialog mDialog;
	
	/**
	 * Bound to any button that has no listener of its own when onCreate runs, so a click only
	 * closes the dialog.
	 */
	private View.OnClickListener  buttonDefaultClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	/**
	 * Returns the instance built first, or a new one when that was built for an activity that is
	 * finishing. A reused instance ignores every argument, so texts must be changed through the
	 * setters.
	 */
	public static DeviceStateAlertDialog  getInstance(final Context context ,
			final String title,final String content, final String okStr, final String cancelStr)
	{
		// A context that is not an Activity never counts as finishing, so an instance built from
		// one is kept unless mDialog is reassigned. One built from an activity is replaced only
		// once isFinishing returns true.
		if(mDialog==null || (mDialog.mContext instanceof Activity && ((Activity) mDialog.mContext).isFinishing())){
			mDialog=new DeviceStateAlertDialog( context, title, content, okStr, cancelStr);
				}
		return mDialog;
	}
	
	private DeviceStateAlertDialog(final Context context, final String content,
			final String okStr, final String cancelStr) {
		this(context, null, content, null, okStr, cancelStr);
	}
	
	private DeviceStateAlertDialog(final Context context, final String title, final String content, final String okStr, final String cancelStr) {
		this(context, title, content, null, okStr, cancelStr);
	}
	
	private DeviceStateAlertDialog(final Context context,final String title, final View view, final String okStr, final String cancelStr) {
		this(context, title, null, view, okStr, cancelStr);
	}
	
	
	private DeviceStateAlertDialog(final Context context, final String title, 
			final String content, final View view, final String okStr, final String cancelStr) {
		super(context, R.style.publicdialog);
		mContext = context;
		mTitle = title;
		mContent = content;
		vCustomView=view;
		mOKButtonText = okStr;
		mCancelButtonText = cancelStr;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xnine_view_alert_dialog);

		DisplayMetrics disMetrice = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// The cast truncates: a 1080 px wide screen gives 1080 × 0.78 = 842.4, so the dialog is
		// 842 px wide.
		params.width = (int) (disMetrice.widthPixels * 0.78);
		this.getWindow().setAttributes(params);
		vTextTitle = findViewById(R.id.title);
		vView=findViewById(R.id.view);
		vTextContent = findViewById(R.id.content);
		vOKButton = findViewById(R.id.btnOK);
		vCancelButton = findViewById(R.id.btncancel);
		
		if (mTitle != null){
			vTextTitle.setVisibility(View.VISIBLE);
			vTextTitle.setText(mTitle);
		} else
			vTextTitle.setVisibility(View.GONE);

		// A part hidden here stays hidden, because the setters only change text, not visibility.
		if (mContent != null)
			vTextContent.setText(mContent);
		else
			vTextContent.setVisibility(View.GONE);
		
		if (vCustomView != null){
			vView.setVisibility(View.VISIBLE);
			// Clearing first keeps the custom view as the container's only child; addView throws
			// if the view already has another parent.
			vView.removeAllViews();
			vView.addView(vCustomView);
			// With a custom view, the title moves to the left with 32 dp of left padding and 16 dp
			// above and below, converted by SystemUtil.dip2px.
			vTextTitle.setGravity(Gravity.LEFT);
			int paddingLeft = SystemUtil.dip2px(mContext, 32);
			int padding = SystemUtil.dip2px(mContext, 16);
			vTextTitle.setPadding(paddingLeft, padding, 0, padding);
			vOKButton.setTextColor(mContext.getResources().getColor(R.color.black));
		} else
			vView.setVisibility(View.GONE);
		
		if (mOKButtonText != null){
			vOKButton.setText(mOKButtonText);
			vOKButton.setGravity(Gravity.CENTER);
		}else{
			vOKButton.setVisibility(View.GONE);
		}
		if (mCancelButtonText != null){
			vCancelButton.setText(mCancelButtonText);
			vCancelButton.setGravity(Gravity.CENTER);
		}else{
			vCancelButton.setVisibility(View.GONE);
		}
		// Listeners set after onCreate has run are stored but not bound to the buttons.
		if(mOkBtnClicklistener !=null){
			vOKButton.setOnClickListener(mOkBtnClicklistener);
		}
		else{
			vOKButton.setOnClickListener(buttonDefaultClick);
		}
		
		if(mCancelBtnClicklistener != null){
			vCancelButton.setOnClickListener(mCancelBtnClicklistener);
		}else{
			vCancelButton.setOnClickListener(buttonDefaultClick);
		}
	}
    
	// Intentionally empty.
	@Override
	protected void onStop() {
	}
    
	/**
	 * Like the other setters, this throws a NullPointerException if called before onCreate, since
	 * the view fields are still null. A null argument leaves the current text.
	 */
	public void setDailogTitle(String text){
		if(text!= null){
			vTextTitle.setText(text);
		}
	}
    
	public void setDailogContext(String text){
		if(text!= null){
			vTextContent.setText(text);
		}
	}
    
	public void setDailogOKStr(String text){
		if(text!= null){
			vOKButton.setText(text);
		}
	}
    
	public void setDailogCancelStr(String text){
		if(text!= null){
			vCancelButton.setText(text);
		}
	}
	public void setOkBtnClicklistener(View.OnClickListener okBtnClicklistener)
	{
		this.mOkBtnClicklistener=okBtnClicklistener;
	}
	public void setCancelBtnClicklistener(View.OnClickListener cancelBtnClicklistener)
	{
		this.mCancelBtnClicklistener=cancelBtnClicklistener;
	}
	
	public void setContent(String content) {
		if (content != null) {
			vTextContent.setText(content);
		}
	}
}
