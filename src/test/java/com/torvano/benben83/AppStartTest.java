/*
 * Checks that the application, as Robolectric starts it, reports store id 83 and has given the
 * chat UI a user profile provider.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.easemob.easeui.controller.EaseUI;
import com.torvano.benben83.application.BenBenApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

	@Test
	public void applicationInitialisesTheChatCoreAndTheStoreId() {
		BenBenApplication app = (BenBenApplication) RuntimeEnvironment.getApplication();
		assertEquals(83, app.getStoreId());
		assertNotNull(EaseUI.getInstance().getUserProfileProvider());
	}
}
