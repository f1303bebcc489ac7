/*
 * Covers the platform tab of the main screen and the screens it opens. These include a grid of
 * four cells and a notice list with pull-to-refresh and an offline fallback to stored notices.
 * Also covered are the mall and company web pages, the notice detail page and the QR-scanner
 * footer. openTab logs in and waits until the session holds the store name loaded at start,
 * because cell actions and URLs are built from that store. openTab also fills the main field that
 * the notices and cell helpers read. setNetwork swaps the active network and returns the previous
 * one, so a test can go offline and later restore it.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.benben83.activity.CaptureActivity;
import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.activity.CompanyShowActivity;
import com.torvano.benben83.activity.MainActivity;
import com.torvano.benben83.activity.MicroMallActivity;
import com.torvano.benben83.activity.NoticeActivity;
import com.torvano.benben83.activity.SysNoticeDetailActivity;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.fragment.CommonFragment;
import com.torvano.benben83.fragment.PlatformFragment2;
import com.torvano.benben83.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class PlatformTest extends AppTestBase {

	/**
	 * Notice image names from the server are joined to this prefix, so expected list items are
	 * this prefix plus a file name.
	 */
	private static final String PICS = "http://203.0.113.10/data/upload/shop/common/";
	/**
	 * Set only by openTab, so notices and cell must not be used before it.
	 */
	private MainActivity main;

	/** Logs in, opens the main screen, waits for the store it loads and switches to the platform tab. */
	private PlatformFragment2 openTab() throws Exception {
		loginAs("13800000001");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> "store83".equals(UserSession.getInstance().getMemberName()));
		main.findViewById(R.id.ll_platform_container).performClick();
		idle();
		// Looked up after the click, so it is the fragment the container shows for the platform
		// tab.
		return (PlatformFragment2) main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
	}

	private ListView notices() {
		// Looked up on every call, because detaching and reattaching the tab rebuilds its views
		// and leaves an earlier ListView stale.
		return (ListView) main.findViewById(R.id.notice_lv);
	}

	private View cell(int i) {
		GridView grid = (GridView) main.findViewById(R.id.platform_gridview);
		// A fresh adapter view, so each call reflects state at that moment, such as the badge set
		// by setNeedsRefresh.
		return grid.getAdapter().getView(i, null, grid);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static NetworkInfo setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current info is returned so a caller can restore it after a test step offline.
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	@Test
	public void tabShowsCellsAndNoticesAndPullToRefreshReloads() throws Exception {
		PlatformFragment2 tab = openTab();
		assertEquals("平台", text(main.getWindow().getDecorView(), R.id.tv_top_center));
		assertEquals("商城|企业展示|消息|在线客服", text(cell(0), R.id.tv_text) + "|" + text(cell(1), R.id.tv_text)
				+ "|" + text(cell(2), R.id.tv_text) + "|" + text(cell(3), R.id.tv_text));
		await(() -> notices().getCount() == 2);
		// List items are the full image URLs, and the second server notice is at position 1.
		assertEquals(PICS + "notice_2.png", notices().getItemAtPosition(1));
		assertEquals(backend.noticeHint, text(main.getWindow().getDecorView(), R.id.notice_hint_tv));

		backend.notices.add(new String[] {"notice_3.png", ""});
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.notice_refresh_layout);
		// SwipeRefreshLayout has no public getter for its listener. Reading the private field lets
		// the test fire a refresh without simulating a drag.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		await(() -> notices().getCount() == 3);
		assertEquals(PICS + "notice_3.png", notices().getItemAtPosition(2));
		// The refresh also stores all three pictures, which is what an offline start falls back
		// to.
		assertEquals(3, UserProfileStore.getInstance().getNoticePics().size());
		// a view made anew lists the same notices
		main.getSupportFragmentManager().beginTransaction().detach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		await(() -> notices().getCount() == 3);
	}

	@Test
	public void offlineTabShowsStoredNoticesWithHintAndToasts() throws Exception {
		// A notice saved beforehand is what the tab must show while offline.
		UserProfileStore.getInstance().savePic(PICS + "old.png", "http://203.0.113.10/wap/old.html");
		NetworkInfo online = setNetwork(null);
		openTab();
		assertEquals("请检查网络连接,确定联网后,请下拉刷新..", text(main.getWindow().getDecorView(), R.id.notice_hint_tv));
		assertEquals("请检查网络链接", ShadowToast.getTextOfLatestToast());
		assertEquals(1, notices().getCount());
		assertEquals(PICS + "old.png", notices().getItemAtPosition(0));
		// Starting offline sends no notice request at all.
		assertFalse(backend.requests().toString().contains("get_system_notice"));

		// Offline, a click on a stored notice only shows the network toast.
		notices().performItemClick(null, 0, 0);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		setNetwork(online);
		notices().performItemClick(null, 0, 0);
		// Back online, the click shows the no-link toast and starts nothing.
		assertEquals("没有详情链接", ShadowToast.getTextOfLatestToast());
		assertNull(next(main));
	}

	@Test
	public void cellsOpenMallCompanyNoticesAndStoreChat() throws Exception {
		PlatformFragment2 tab = openTab();
		cell(0).performClick();
		Intent mall = next(main);
		assertEquals(MicroMallActivity.class.getName(), mall.getComponent().getClassName());
		WebView page = (WebView) Robolectric.buildActivity(MicroMallActivity.class, mall).setup().get()
				.findViewById(R.id.microMall_webView);
		// The mall page URL carries the store id of the logged-in store.
		assertEquals("http://203.0.113.10/wap/index.html?storeid=83", shadowOf(page).getLastLoadedUrl());
		cell(1).performClick();
		assertEquals(CompanyShowActivity.class.getName(), next(main).getComponent().getClassName());

		// The flag lights the badge on the messages cell. Clicking it clears both the badge on
		// that view and the flag, then opens the notice list.
		tab.setNeedsRefresh(true);
		View notices = cell(2);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.circle_msg_counts).getVisibility());
		notices.performClick();
		assertEquals(View.GONE, notices.findViewById(R.id.circle_msg_counts).getVisibility());
		assertFalse(tab.needsRefresh);
		assertEquals(NoticeActivity.class.getName(), next(main).getComponent().getClassName());

		cell(3).performClick();
		Intent chat = next(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The online-service cell opens a chat with the store's chat id.
		assertEquals(chatId("store83"), chat.getStringExtra("userId"));
		// Once the session user is the store itself, the chat is refused with a toast and no
		// activity starts.
		UserSession.getInstance().setUsername("store83");
		cell(3).performClick();
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(next(main));
	}

	@Test
	public void noticeOpensDetailPageThatLoadsItsLinkAndGoesBack() throws Exception {
		openTab();
		await(() -> notices().getCount() == 2);
		notices().performItemClick(null, 1, 1);
		Intent intent = next(main);
		String link = "http://203.0.113.10/wap/tmpl/notice/notice_2.html";
		// The notice's detail link is handed to the detail screen under the pic_url key.
		assertEquals(link, intent.getStringExtra("pic_url"));
		SysNoticeDetailActivity detail = Robolectric.buildActivity(SysNoticeDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.web_view);
		View spinner = detail.findViewById(R.id.sysnoticedetail_progress_bar);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The spinner stays visible until the page client reports the page finished.
		shadowOf(web).getWebViewClient().onPageFinished(web, link);
		assertEquals(View.GONE, spinner.getVisibility());

		shadowOf(web).pushEntryToHistory(link);
		shadowOf(web).pushEntryToHistory(link + "#more");
		// With two history entries the first back key goes back in the page. A non-back key does
		// nothing, and once the page can no longer go back, back finishes the screen.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(detail.isFinishing());
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void companyScreenBuildsOnePagePerTitleOrShowsEmptyText() throws Exception {
		CompanyShowActivity company = Robolectric.buildActivity(CompanyShowActivity.class).setup().get();
		await(() -> company.findViewById(R.id.title_indicator).getVisibility() == View.VISIBLE);
		ViewPager pager = (ViewPager) company.findViewById(R.id.vp);
		// One page per title returned by the server: three titles give three pages.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("新闻动态", pager.getAdapter().getPageTitle(1));
		idle();
		WebView page = (WebView) ((CommonFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2)).getView()
				.findViewById(R.id.common_webView);
		// The third page loads the company page for ac_id 3 with the product model and the store
		// id.
		assertEquals("http://203.0.113.10/wap/tmpl/company.html?ac_id=3&model=product&storeid=83",
				shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, company.findViewById(R.id.progress_bar_company).getVisibility());
		assertTrue(backend.requests().toString().contains("op=get_platform_name&storeid=83"));

		setNetwork(null);
		// Built with no network, the screen shows its empty text and hides the title indicator.
		CompanyShowActivity offline = Robolectric.buildActivity(CompanyShowActivity.class).setup().get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_empty_show).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.title_indicator).getVisibility());
	}

	@Test
	public void noticeListShowsTheNotices() throws Exception {
		loginAs("13800000001");
		NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.notice_listView);
		await(() -> lv.getCount() == 2);
		assertTrue(backend.requests().toString().contains("get_system_notice"));
		assertTrue(lv.getItemAtPosition(0).toString().startsWith(PICS + "notice_"));
		// the store withdraws the first notice: the refreshed list drops it
		backend.notices.remove(0);
		// The withdrawn notice must vanish after a refresh, leaving the second notice at position
		// 0.
		list.onRefresh();
		await(() -> lv.getCount() == 1);
		assertEquals(PICS + "notice_2.png", lv.getItemAtPosition(0));
	}

	@Test
	public void scanFooterOpensTheQrScanner() throws Exception {
		openTab();
		main.findViewById(R.id.footer_layout).performClick();
		// The footer below the tab opens the QR scanner.
		assertEquals(CaptureActivity.class.getName(), next(main).getComponent().getClassName());
	}
}
