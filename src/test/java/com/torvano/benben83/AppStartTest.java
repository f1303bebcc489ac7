package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.easemob.easeui.controller.EaseUI;
import com.torvano.benben83.activity.LoginActivity;
import com.torvano.benben83.activity.SplashActivity;
import com.torvano.benben83.application.BenBenApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class AppStartTest extends AppTestBase {

	@Test
	public void applicationInitialisesTheChatCoreAndTheStoreId() {
		BenBenApplication app = (BenBenApplication) RuntimeEnvironment.getApplication();
		assertEquals(83, app.getStoreId());
		assertNotNull(EaseUI.getInstance().getUserProfileProvider());
	}

	@Test
	public void splashOpensLoginWhenLoggedOut() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torvano.benben83");
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		await(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(backend.requests().toString().contains("get_launch_screen"));
	}
}
