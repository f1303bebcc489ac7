/*
 * Shows the username passed in the intent and sends a GET to the chat add-friend endpoint with
 * that username and the current store id. The raw response body is shown as a toast; an HTTP
 * failure toasts "1", and having no network toasts a reminder instead.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 好友资料
 */
@ContentView(R.layout.activity_friends_profile)
public class FriendsProfileActivity extends BaseActivity {

    @ViewInject(R.id.iv_friend_profile_avatar)
    ImageView avatarView;

    @ViewInject(R.id.tv_friends_profile_username)
    private TextView usernameView;

    @ViewInject(R.id.tv_remarks_name)
    TextView remarkView;

    //保存当前平台的ID
    private int storeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store id is read from the application once at startup and reused for the request.
        storeId = BenBenApplication.getInstance().storeId;
        loadFriend();
    }

    private void loadFriend() {
        String username = getIntent().getStringExtra("username");

        // 显示用户名
        usernameView.setText(username);

        if (AppUtils.isNetworkAvailable(context)) {
            // The argument is the connection timeout in milliseconds, here 10 seconds.
            HttpUtils utils = new HttpUtils(10000);
            String path = "http://203.0.113.10/mobile/index.php?act=chat&op=add_friend&username="
                    + encodeQueryValue(username) + "&storeid=" + storeId;

            utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String result = responseInfo.result;
                    AppUtils.showToast(context, result);

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    AppUtils.showToast(context, "1");
                }
            });
        } else {
            AppUtils.showToast(context, "请检查网络连接!");
        }

    }

    /**
     * Form-encodes a query value as UTF-8, so "a b" becomes "a+b". String.valueOf turns null into
     * the text "null" before encoding. UTF-8 is a charset every Java runtime must support, so the
     * wrapped exception is not expected.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
