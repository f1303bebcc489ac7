/*
 * Shows system notice images in a list with pull-to-refresh. Two parallel lists are shared:
 * picUrls feeds NoticeListAdapter, and linkUrls holds the detail link at the same index, so the
 * two are always cleared and filled together. onCreate first shows notices cached in
 * UserProfileStore, then calls onRefresh. onRefresh fetches the current notices, saves each one,
 * and replaces both lists. A tap opens the detail screen with the link at that position.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torvano.benben83.R;
import com.torvano.benben83.adapter.NoticeListAdapter;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.SysNoticeBean;
import com.torvano.benben83.domain.SysNoticePic_db_info;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统公告列表: 先显示数据库中的公告, 下拉刷新从服务器获取
 */
public class NoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	SwipeRefreshLayout swipeRefreshLayout;
	List<String> picUrls = new ArrayList<String>();
	List<String> linkUrls = new ArrayList<String>();
	NoticeListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.notice_swipe);
		// All four spinner colors are the theme color, so the refresh indicator does not change
		// color.
		swipeRefreshLayout.setColorScheme(R.color.theme_color, R.color.theme_color, R.color.theme_color,
				R.color.theme_color);
		swipeRefreshLayout.setOnRefreshListener(this);
		ListView listView = (ListView) findViewById(R.id.notice_listView);
		adapter = new NoticeListAdapter(this, picUrls);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadFromDb();
		// Called directly so the server is asked once at startup, after the cached notices are
		// already on screen.
		onRefresh();
	}

	void loadFromDb() {
		picUrls.clear();
		linkUrls.clear();
		for (SysNoticePic_db_info info : UserProfileStore.getInstance().getNoticePics()) {
			picUrls.add(info.pic);
			linkUrls.add(info.link);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Offline: stops the spinner and keeps whatever the database supplied.
		if (!AppUtils.isNetworkAvailable(this)) {
			swipeRefreshLayout.setRefreshing(false);
			AppUtils.showToast(this, "请检查网络链接");
			return;
		}
		String url = "http://203.0.113.10/mobile/index.php?act=chat&op=get_system_notice&membername="
				+ UserSession.getInstance().getMemberName() + "&storeid=" + BenBenApplication.getInstance().storeId;
		new HttpUtils(10000).send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				swipeRefreshLayout.setRefreshing(false);
				try {
					SysNoticeBean bean = new Gson().fromJson(responseInfo.result, SysNoticeBean.class);
					// If any level is missing, the current lists stay untouched; a parse error is
					// caught below with the same effect.
					if (bean != null && bean.datas != null && bean.datas.picInfos != null) {
						// 在线时只列出服务器现有的公告, 数据库留作离线显示
						picUrls.clear();
						linkUrls.clear();
						for (SysNoticeBean.SysNoticeDatas.SysNoticePic_info info : bean.datas.picInfos) {
							// The server sends relative paths; each is joined to a fixed upload
							// base to form a full image URL.
							String pic = "http://203.0.113.10/data/upload/shop/common/" + info.picPath;
							// Saved as it is read, so loadFromDb can show it later when the device
							// is offline.
							UserProfileStore.getInstance().savePic(pic, info.linkUrl);
							picUrls.add(pic);
							linkUrls.add(info.linkUrl);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				swipeRefreshLayout.setRefreshing(false);
				AppUtils.showToast(NoticeActivity.this, "请求数据失败");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// linkUrls uses the same indices as picUrls, the adapter's data. An empty or null link
		// shows a toast instead of opening the detail screen.
		String link = linkUrls.get(position);
		if (TextUtils.isEmpty(link)) {
			AppUtils.showToast(this, "没有详情链接");
			return;
		}
		startActivity(new Intent(this, SysNoticeDetailActivity.class).putExtra("pic_url", link));
	}
}
