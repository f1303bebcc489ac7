/*
 * The README's start command: runs the app as its host does, under Robolectric, with the backend
 * replacement (Backend) running. It launches the manifest's launcher activity and follows each activity
 * it starts, printing its name and the texts it shows. On the login screen it signs in the demo member
 * (demo / 123456) that it registers at the backend replacement.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.torvano.benben83.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvano.benben83.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		try (Backend backend = Backend.start().installAsHttpProxy()) {
			backend.addMember("demo", "123456", "25.50");
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			for (int screens = 0; intent != null && screens < 5; screens++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().visible().get();
				intent = null;
				for (int i = 0; i < 300 && intent == null; i++) {
					shadowOf(Looper.getMainLooper()).idle();
					if (i == 50 && activity.findViewById(R.id.btn_login) != null) {
						((EditText) activity.findViewById(R.id.et_username)).setText("demo");
						((EditText) activity.findViewById(R.id.et_password)).setText("123456");
						activity.findViewById(R.id.btn_login).performClick();
					}
					intent = shadowOf(activity).getNextStartedActivity();
					Thread.sleep(20);
				}
				List<String> texts = new ArrayList<String>();
				collect(activity.getWindow().getDecorView(), texts);
				System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
			}
		}
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
