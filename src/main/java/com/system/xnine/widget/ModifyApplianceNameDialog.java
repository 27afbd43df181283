/*
 * Shows a dialog with a single text field for entering a name, sized to 78% of screen width in
 * onCreate. getName and setName read and write that field.
 */
package com.system.xnine.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.daltavio.xnineus.R;

public class ModifyApplianceNameDialog extends Dialog{
	private Context mContext;
	private EditText vName;
	
	public ModifyApplianceNameDialog(Context context) {
		this(context, null, null, null, null, null);

	}
	
	public ModifyApplianceNameDialog(Context context,final String title, final View view,final String okStr,final String cancelStr) {
		this(context, title,null, view,okStr,cancelStr);
	}
	
	/**
	 * Every argument except the context is ignored, and the other constructors all pass through
	 * here.
	 */
	public ModifyApplianceNameDialog(final Context context,final String title, final String content,final View view,final String okStr,final String cancelStr) {
		super(context, R.style.publicdialog);
		 mContext = context;

	}
	
	public ModifyApplianceNameDialog(final Context context, final String content,final String  okStr,final String cancelStr) {
		this(context, null, content,null,okStr,cancelStr);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xnine_view_modify_appliance_line_name_dialog);
		
		DisplayMetrics disMetrice = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// The cast truncates: a 1080 px wide screen gives 842 px.
		params.width = (int) (disMetrice.widthPixels * 0.78);
		this.getWindow().setAttributes(params);
		
		// getName and setName use this field, so both throw a NullPointerException if called
		// before onCreate.
		vName=findViewById(R.id.name);
	}
	
	public String getName(){
		// Returns the field's current text, which is an empty string when nothing was typed.
		return vName.getText().toString();
	}
	
	public void setName(String name){
		vName.setText(name);
	}

	

	
}
