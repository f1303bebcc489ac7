/*
 * Robolectric tests for the phone top-up screen, driven by clicks on its views. open() logs in,
 * builds PhoneChargeActivity with a nickname extra and keeps it in the shared field that text()
 * and click() read, so open() must run first in each test. The tests check the two tabs' account
 * labels, card-password recharge through a result dialog against the backend's balance, and the
 * online amount choice that starts OnlinePayActivity without paying.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvano.benben83.activity.OnlinePayActivity;
import com.torvano.benben83.activity.PhoneChargeActivity;
import com.torvano.benben83.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class ChargeTest extends AppTestBase {

	private static final String USER = "13700000001";
	/**
	 * Set only by open(); text() and click() act on this activity.
	 */
	private Activity a;

	/** The top-up screen as the me tab's menu opens it. */
	private void open() throws Exception {
		loginAs(USER);
		a = Robolectric.buildActivity(PhoneChargeActivity.class, new Intent().putExtra("member_nickname", "小明")).setup().get();
		idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each click idles the main looper so the screen's posted work has run before the test checks
	 * it.
	 */
	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	@Test
	public void tabsShowTheAccount() throws Exception {
		open();
		assertEquals(USER + "|小明", text(R.id.tv_username) + "|" + text(R.id.tv_nickname));
		// The online tab's account views replace the card tab's views rather than hiding them,
		// which is why tv_username is then absent.
		click(R.id.rlLayout_online);
		assertEquals(USER + "|小明", text(R.id.tv_pay_username) + "|" + text(R.id.tv_pay_nickname));
		assertNull(a.findViewById(R.id.tv_username));
		assertEquals(View.VISIBLE, a.findViewById(R.id.underline_online).getVisibility());
		click(R.id.rlLayout_kami);
		assertEquals(USER, text(R.id.tv_username));
		assertNull(a.findViewById(R.id.tv_pay_username));
	}

	/** Submits the card password and returns the result dialog (null if none opened). */
	private AlertDialog submit(String password) throws Exception {
		((TextView) a.findViewById(R.id.ed_card_password)).setText(password);
		// Resets the static lastClickTime to zero by reflection, so each submit starts from the
		// same timestamp whatever an earlier click in the test left there.
		Field last = AppUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.set(null, 0L);
		// Clears earlier dialogs so the dialog awaited below belongs to this submit.
		ShadowAlertDialog.reset();
		click(R.id.btn_submit);
		// An empty password only raises a toast, so there is no dialog to wait for.
		if (password.isEmpty()) return null;
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "充值结果".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rechargeCard() throws Exception {
		open();
		submit("");
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		AlertDialog result = submit("1111-2222");
		assertEquals("充值卡密码无效", shadowOf(result).getMessage());
		// The submit button stays disabled while the result dialog is open and is enabled again
		// only after its positive button is clicked.
		assertFalse(a.findViewById(R.id.btn_submit).isClickable());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.findViewById(R.id.btn_submit).isClickable());
		// only the encrypted password of a card the backend knows is accepted
		backend.addCard("8888-1234", "50");
		// The card's 50 is added to the 10.00 starting balance that the online test shows
		// unchanged, giving 60.00.
		assertEquals("充值成功", shadowOf(submit("8888-1234")).getMessage());
		assertEquals("60.00", backend.balance(USER));
	}

	@Test
	public void onlineTopUpOpensThePaymentWhichIsNotMade() throws Exception {
		open();
		click(R.id.rlLayout_online);
		click(R.id.btn_pay);
		assertEquals("请输入或选择充值面额", ShadowToast.getTextOfLatestToast());
		// Without an amount nothing is started; each getNextStartedActivity call below also takes
		// that intent off the queue.
		assertNull(shadowOf(a).getNextStartedActivity());
		click(R.id.tv_amount_50);
		click(R.id.btn_pay);
		assertEquals("50", shadowOf(a).getNextStartedActivity().getStringExtra("pay_amount"));
		((TextView) a.findViewById(R.id.ed_pay_amount)).setText("35");
		click(R.id.btn_pay);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(OnlinePayActivity.class.getName() + "|" + USER + "|35",
				pay.getComponent().getClassName() + "|" + pay.getStringExtra("username") + "|" + pay.getStringExtra("pay_amount"));
		Activity online = Robolectric.buildActivity(OnlinePayActivity.class, pay).setup().get();
		online.findViewById(R.id.ll_weixinpay).performClick();
		// The payment ends as not completed and the balance stays at its starting 10.00.
		await(() -> "支付未完成".equals(((TextView) online.findViewById(R.id.tv_pay_result)).getText().toString()));
		assertEquals("10.00", backend.balance(USER));
	}
}
