/*
 * Home screen with four tabs sharing one container. The tab views and fragments are parallel
 * arrays with the same indices. showTab hides every other fragment, adds the target on first use
 * and shows it, so fragments keep their state between switches. The friends tab wraps three child
 * fragments, two of which are also kept in static fields. A badge counts unread chat messages plus
 * unread friend requests. It is refreshed on resume and on new-message events while in the
 * foreground. MainReceiver is registered for the contact-changed and group-changed local
 * broadcasts. At startup the screen fetches store info, starts the chat-cookie and call-record
 * background work, and reacts to conflict or account_removed flags on the launch intent or a later
 * one.
 */
package com.torvano.benben83.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.BlackListDao;
import com.torvano.benben83.fragment.DirectSeedFragment;
import com.torvano.benben83.fragment.FriendsChildFragment;
import com.torvano.benben83.fragment.FriendsFragment2;
import com.torvano.benben83.fragment.MessageFragment;
import com.torvano.benben83.fragment.PersonFragment;
import com.torvano.benben83.fragment.PhoneFragment2;
import com.torvano.benben83.fragment.PlatformFragment2;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;

import java.util.Arrays;

/**
 * 主页面: 电话, 平台, 好友, 我的 四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

	private static final String STORE_INFO_URL = "http://203.0.113.10/mobile/index.php?act=chat&op=get_store_info&storeid=";

	/**
	 * Replaced on every onCreate, so these always point to the fragments of the newest
	 * MainActivity instance.
	 */
	public static MessageFragment messageFragment;
	public static FriendsChildFragment friendsChildFragment;

	/** 当前标签: 0 电话, 1 好友, 2 平台, 3 我的 */
	int currentTab = -1;
	/**
	 * Non-null once the matching dialog has been shown; showAccountDialogs uses this to show each
	 * dialog at most once per activity instance.
	 */
	AlertDialog.Builder conflictBuilder;
	AlertDialog.Builder userRemovedBuilder;

	private Fragment[] fragments;
	private View[] tabs;
	private FriendsFragment2 friendsFragment;
	private TextView unreadLabel;
	private MainReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		unreadLabel = (TextView) findViewById(R.id.unread_label);

		messageFragment = new MessageFragment();
		friendsChildFragment = new FriendsChildFragment();
		friendsFragment = new FriendsFragment2();
		// Child order inside the friends tab: messages, contacts, then DirectSeedFragment.
		friendsFragment.setFragments(Arrays.<Fragment> asList(messageFragment, friendsChildFragment,
				new DirectSeedFragment()));
		// The order must match tabs and the numbering used by currentTab, because showTab pairs
		// fragments[i] with tabs[i].
		fragments = new Fragment[] { new PhoneFragment2(), friendsFragment, new PlatformFragment2(),
				new PersonFragment() };
		tabs = new View[] { findViewById(R.id.ll_phone_container), findViewById(R.id.ll_friends_container),
				findViewById(R.id.ll_platform_container), findViewById(R.id.ll_person_container) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Shows the phone tab and sets currentTab from -1 to 0; onClick compares against
		// currentTab.
		showTab(0);

		// 联系人和群组变化时更新未读数
		receiver = new MainReceiver(this);
		IntentFilter filter = new IntentFilter("action_contact_changed");
		filter.addAction("action_group_changed");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		new HttpUtils(10000).send(HttpMethod.GET, STORE_INFO_URL + BenBenApplication.getInstance().storeId,
				new StoreInfoCallBack(this));
		new Thread(new ChatCookieRunnable(this, "86", UserSession.getInstance().getUsername(), 1)).start();
		new CallRecordsThread(this).start();
		// Handles flags on the launching intent; onNewIntent handles the same flags when they
		// arrive later.
		showAccountDialogs(getIntent());
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked view to its index by identity. A click on the tab already showing does
		// nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v && i != currentTab) {
				showTab(i);
			}
		}
	}

	/**
	 * Hides and shows rather than replacing, so each fragment's views survive. For example, going
	 * from tab 0 to tab 2 hides 0, adds 2 if it is new, then shows 2. Fragments never added are
	 * skipped when hiding.
	 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			tabs[i].setSelected(i == index);
			if (i != index && fragments[i].isAdded()) {
				ft.hide(fragments[i]);
			}
		}
		if (!fragments[index].isAdded()) {
			ft.add(R.id.fl_fragment_container, fragments[index]);
		}
		ft.show(fragments[index]).commit();
		// Updated right away, although commit is applied asynchronously.
		currentTab = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
		// 在前台时新消息更新未读数
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// The UI update is posted to the main thread because the event comes through the chat SDK
		// listener, not from a view.
		runOnUiThread(new Runnable() {
			public void run() {
				updateBadges();
			}
		});
	}

	/**
	 * 好友标签上的未读数: 未读消息 + 未读的好友申请
	 */
	public void updateUnreadLabel() {
		// Sum of both sources, e.g. 3 unread messages and 1 unread request show 4. A total of zero
		// hides the label but keeps its space (INVISIBLE).
		int count = EMChatManager.getInstance().getUnreadMsgsCount() + new BlackListDao(this).getUnreadCount();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	void updateBadges() {
		// Refreshes the tab badge, then the chat and contacts badges inside the friends fragment.
		updateUnreadLabel();
		friendsFragment.updateChatBadge();
		friendsFragment.updateContactsBadge();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showAccountDialogs(intent);
	}

	/**
	 * 帐号在其他设备登录(-1014)或被移除(-1023): 退出登录, 确定后回到登录页面
	 */
	private void showAccountDialogs(Intent intent) {
		// conflict is checked first, so if both flags are set only the conflict dialog appears.
		// The builder check stops a repeated intent from logging out again and stacking a second
		// dialog.
		if (intent.getBooleanExtra("conflict", false) && conflictBuilder == null) {
			BenBenHelper.getInstance().logout(false, null);
			conflictBuilder = new AlertDialog.Builder(this);
			conflictBuilder.setTitle("下线通知").setMessage("同一帐号已在其他设备登录,请重新登录")
					.setPositiveButton("确定", new LogoutDialogListener(this)).setCancelable(false).show();
		} else if (intent.getBooleanExtra("account_removed", false) && userRemovedBuilder == null) {
			BenBenHelper.getInstance().logout(false, null);
			userRemovedBuilder = new AlertDialog.Builder(this);
			userRemovedBuilder.setTitle("移除通知").setMessage("此帐号已被移除")
					.setPositiveButton("确定", new ExitDialogListener(this)).setCancelable(false).show();
		}
	}

	/**
	 * 在后台线程(ChatCookieRunnable)之后由UI线程调用: 向商城提交登录信息
	 */
	void postStoreLogin(String url, String country, String phone, String chatType) {
		// Sends the four values as form body fields; the reply is only logged and nothing else
		// depends on it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("country", country);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("chattype", chatType);
		params.addBodyParameter("storeid", BenBenApplication.getInstance().storeId + "");
		new HttpUtils(10000).send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AppUtils.log("--==MainActivity==set_cookie:" + responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.log(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate; the chat event listener is removed separately in
		// onPause.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
