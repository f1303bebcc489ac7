/*
 * Home platform screen with a grid of tool entries and a list of system notice pictures below it.
 * On creation it reads the session and store ID and shows any notice pictures cached in the
 * database. It then fetches fresh notices when the network is up, and swipe-to-refresh repeats
 * that fetch through refresh(). The server callback and list listeners are separate classes that
 * reach back into package-visible fields such as picUrls, noticeAdapter, refreshLayout and
 * refreshing.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.adapter.NoticeListAdapter;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.SysNoticeBean;
import com.torvano.benben83.domain.SysNoticePic_db_info;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PlatformFragment2 extends Fragment {

	private View rootView;

	private ImageView overlayIcon;// 右上角添加图标
	private TextView titleView;// 标题栏
	private GridView gridView;// 工具网格布局
	private List<ImageView> imageViews = new ArrayList<ImageView>();// 工具的Icon
	int[] iconIds = { R.drawable.ic_index_shop, R.drawable.ic_index_enterprise,
			R.drawable.ic_index_message, R.drawable.ic_index_online_service };// 图标资源ID
	String[] tabLabels = { "商城", // 00
			"企业展示", // 01
			"消息", // 02
			"在线客服" // 03
	};// 部分工具标题

	/**
	 * The notice adapter is built over this list, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	List<String> picUrls = new ArrayList<String>();
	TextView networkHintView;
	SwipeRefreshLayout refreshLayout;
	private ListView noticeListView;
	public boolean needsRefresh = false;// 是否需要刷新显示
	/**
	 * Set to true only by refresh(), just before a fetch, which marks a pull-to-refresh request.
	 */
	boolean refreshing = false;
	private String memberName;
	private LinearLayout footerLayout;
	int storeId;
	String accountKey;
	List<SysNoticeBean.SysNoticeDatas.SysNoticePic_info> noticeInfos;
	NoticeListAdapter noticeAdapter;
	UserProfileStore noticeDbHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the layout file's root are not applied;
		// the lint warning for this is suppressed on the class.
		rootView = inflater.inflate(R.layout.activity_benben_platform_new_2,
				null);
		accountKey = UserSession.getInstance().getAccountKey();
		memberName = UserSession.getInstance().getMemberName();
		storeId = BenBenApplication.getInstance().storeId;
		noticeDbHelper = UserProfileStore.getInstance();
		initViews();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// gridAdapter stays null until initViews has run.
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Notifying the adapter makes the grid rebind its items so they reflect the new flag.
	 */
	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	private PlatformGridAdapter gridAdapter;

	public void loadPicsFromDb() {
		List<SysNoticePic_db_info> lists = noticeDbHelper.getNoticePics();
		// A null result leaves the list as it was, while an empty result clears it.
		if (lists != null) {
			picUrls.clear();
			for (SysNoticePic_db_info picinfo : lists) {
				picUrls.add(picinfo.pic);

				AppUtils.log("--11==从DB读取==pic:" + picinfo.pic);
			}
			// The adapter is created once over picUrls and later loads only notify it, though
			// setAdapter is called again each time.
			if (noticeAdapter != null) {
				noticeAdapter.notifyDataSetChanged();
			} else {
				noticeAdapter = new NoticeListAdapter(getActivity(), picUrls);
			}
			noticeListView.setAdapter(noticeAdapter);
		}
	}

	private void initViews() {
		titleView = (TextView) rootView.findViewById(R.id.tv_top_center);
		gridView = (GridView) rootView.findViewById(R.id.platform_gridview);
		networkHintView = (TextView) rootView.findViewById(R.id.notice_hint_tv);
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.notice_refresh_layout);
		refreshLayout.setColorScheme(R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color);
		noticeListView = (ListView) rootView.findViewById(R.id.notice_lv);// 公告列表
		overlayIcon = (ImageView) rootView.findViewById(R.id.overlay_icon_img);// 顶部右上角图标
		footerLayout = (LinearLayout) rootView.findViewById(R.id.footer_layout);

		titleView.setText(getResources().getString(R.string.tab_li_nei));
		gridAdapter = new PlatformGridAdapter(this);
		gridView.setAdapter(gridAdapter);
		///////// 往期公告显示开始/////////////////

		loadPicsFromDb();
		// Cached pictures are shown before any network request, so the list has content even
		// offline.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			fetchNotices();
		} else {
			networkHintView.setText("请检查网络连接,确定联网后,请下拉刷新..");
			AppUtils.showToast(getActivity(), "请检查网络链接");
		}

		refreshLayout
				.setOnRefreshListener(new PlatformRefreshListener(this));

		bindListeners();
		overlayIcon.setVisibility(View.VISIBLE);
		footerLayout.setOnClickListener(new OpenCaptureClickListener(this));
	}

	/**
	 * 请求服务器获得公告的Bean
	 */
	private void fetchNotices() {
		// 10000 is the HttpUtils connection timeout in milliseconds.
		HttpUtils httpUtils = new HttpUtils(10000);
		// Notices are requested per member and store, using the values read in onCreateView.
		String urlStr = "http://203.0.113.10/mobile/index.php?act=chat&op=get_system_notice&membername="
				+ memberName + "&storeid=" + storeId;
		httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new SysNoticeCallback(this));
	}

	private void bindListeners() {
		noticeListView.setOnItemClickListener(new SysNoticeItemClickListener(
				this));
		noticeListView
				.setOnItemLongClickListener(new NoticeItemLongClickListener(
						this));
	}

	// 刷新数据
	protected void refresh() {
		if (AppUtils.isNetworkAvailable(getActivity())) {

			if (picUrls != null) {
				refreshing = true;
				fetchNotices();
			}
		} else {
			AppUtils.showToast(getActivity(), "请检查网络链接");
			// With no network no request is sent and no callback will stop the spinner, so it is
			// stopped here.
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
