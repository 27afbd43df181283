package zxing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera QR code scanner. There is no camera here, so it closes at once with no
 * result (RESULT_CANCELED).
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers get null data, whereas a real zxing scan returns its text.
		setResult(RESULT_CANCELED);
		finish();
	}
}
