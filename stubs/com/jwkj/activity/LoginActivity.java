package com.jwkj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the camera/video SDK: the camera sign-in screen that opens the camera video.
 * No camera SDK is here, so it is a plain screen that says so.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Camera video is not available in this build.");
		setContentView(text);
	}
}
