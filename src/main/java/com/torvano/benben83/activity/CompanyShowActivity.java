/*
 * Loads the current store's tab list over HTTP and turns it into a tabbed pager. The JSON response
 * is parsed with Gson into CompanyTitleBean. When its result code is "1", the title names go into
 * titles, one CommonFragment per entry goes into fragments, and both are handed to the ViewPager
 * adapter and the TabPageIndicator. A non-"1" code, an HTTP failure or no network all hide the
 * progress bar and show the empty view instead. initViews has to run before loadData, because
 * every branch of loadData writes to those views.
 */
package com.torvano.benben83.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMError;
import com.google.gson.Gson;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.CompanyTitleBean;
import com.torvano.benben83.fragment.CommonFragment;
import com.torvano.benben83.indicator.TabPageIndicator;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家主页
 */

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class CompanyShowActivity extends BaseActivity{

    ViewPager viewPager;
    TabPageIndicator tabIndicator;

    ProgressBar progressBar;
    private TextView emptyView;

    List<Fragment> fragments;

    List<CompanyTitleBean.TitleBean> titleBeans;
    // Tab labels in server order; index i labels page i because fragments are built from the same
    // list in the same order.
    List<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_company);
        BenBenApplication.getInstance().addActivity(this);
        // Views are looked up before the request starts, so the callbacks never find them null.
        initViews();
        loadData();

    }

    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_company);
        progressBar.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.title_indicator);
        emptyView = (TextView) findViewById(R.id.tv_empty_show);
    }

    private void loadData() {

        int storeId = BenBenApplication.getInstance().getStoreId();
        // The store id becomes the value of the trailing storeid query parameter; for example,
        // store 7 ends the request with storeid=7.
        platformUrl = platformUrl + storeId;

        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, this.platformUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Gson mGson = new Gson();
                    CompanyTitleBean titleBean = mGson.fromJson(result, CompanyTitleBean.class);
                    String resultCode = titleBean.result;

                    // TextUtils.equals is null-safe, so a response without a result field gives
                    // null and falls into the empty-view branch.
                    if (TextUtils.equals(resultCode, "1")) {
                        //显示tabIndicator
                        tabIndicator.setVisibility(View.VISIBLE);

                        List<CompanyTitleBean.TitleBean> titleList = titleBean.titleBeens;
                        for (int i = 0; i < titleList.size(); i++) {
                            String acName = titleList.get(i).acName;
                            titles.add(acName);
                        }

                        //加载Fragment
                        titleBeans = titleBean.titleBeens;
                        // buildFragments reads titleBeans, so it must be assigned on the line
                        // above first.
                        buildFragments();
                        // Setting the limit to the page count keeps every page alive once created;
                        // with 4 tabs the limit is 4, so no page is torn down while swiping.
                        viewPager.setOffscreenPageLimit(fragments.size());
                        viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), fragments, titles.toArray(new String[titles.size()])));
                        // The indicator is linked only after the pager has its adapter and titles.
                        tabIndicator.setViewPager(viewPager);

                        //隐藏ProgressBar
                        progressBar.setVisibility(View.GONE);

                    } else {
                        // The server answered, but with a code other than "1", so there is nothing
                        // to page through.
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The request failed at the HTTP level; the screen ends in the same state as a
                    // non-"1" code.
                    emptyView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                }
            });
        } else {
            // Without a network no request is sent at all.
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    }

    // Builds one CommonFragment per title entry, in order. Each gets its position as "index" plus
    // the entry's acId, acName and model as arguments. titleBeans must be non-null; an empty list
    // yields no fragments.
    final void buildFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titleBeans.size(); i++) {
            CommonFragment mFragment = new CommonFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("ac_id", titleBeans.get(i).acId);
            bundle.putString("ac_name", titleBeans.get(i).acName);
            bundle.putString("model", titleBeans.get(i).model);
            mFragment.setArguments(bundle);
            fragments.add(mFragment);
        }
    }


    //获取平台名称的请求地址
    private String platformUrl = "http://203.0.113.10/mobile/index.php?act=chat&op=get_platform_name&storeid=";

    //消息处理
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only EMError.USER_REMOVED is handled, by logging; every other message code is
            // ignored.
            switch (msg.what) {
                case EMError.USER_REMOVED:
                    AppUtils.log("用户异常！");
                    break;

            }

        }
    };
}
