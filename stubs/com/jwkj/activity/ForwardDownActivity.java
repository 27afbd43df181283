package com.jwkj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the camera/video SDK: the screen a camera download notification opens.
 * No camera SDK is here, so it is a plain screen that says so.
 */
public class ForwardDownActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Camera downloads are not available in this build.");
		setContentView(text);
	}
}
