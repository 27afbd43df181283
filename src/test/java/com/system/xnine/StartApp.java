/*
 * Resolves the launcher activity through the package manager and builds it with Robolectric. It
 * advances the main looper four seconds so the splash's delayed start fires, then builds the
 * activity that was started and walks its view tree, printing every visible text. Output goes to
 * standard out and nothing is asserted, so the run fails only when a step throws. That happens,
 * for example, when no launcher activity resolves or the splash starts nothing, leaving next null.
 */
package com.system.xnine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): launches the manifest's launcher
 * activity under Robolectric, lets the splash run out and prints the screen then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started " + launcher.getName());
		// Four seconds of looper time covers the splash delay, which LoginTest pins between 2000
		// and 3500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println("screen: " + shown.getClass().getName());
		printTexts(shown.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A hidden view returns before recursing, so everything under it is skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead, so unfilled inputs still show what a user
			// would read; a view with neither text nor hint prints nothing.
			CharSequence shownText = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shownText != null && shownText.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shownText);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
