/*
 * Handles the server's answer to a card charge. The progress dialog opened by
 * KamiChargeClickListener is dismissed on every path. A result of ok, or the server's error text,
 * is shown through showResultDialog, which also receives the submit button. Empty bodies,
 * unreadable JSON and network failures show a toast and re-enable the button directly.
 */
package com.torvano.benben83.fragment;


import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

 class KamiChargeRequestCallback extends RequestCallBack<String> {

    KamiChargeRequestCallback(KamiChargeFragment kamiChargeFragment) {
        super();
        fragment = kamiChargeFragment;
    }

    public void onSuccess(ResponseInfo<String> responseInfo) {
        AppUtils.log((new StringBuilder("--11===kami支付后返回的result:"))
                .append(responseInfo.result).toString());
        String s = responseInfo.result;
        // progressDialog must already be set by the click listener before the response arrives.
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        // The literal text null is treated the same as an empty body.
        if (s == null || s.equals("") || s.equals("null")) {

            AppUtils.showToast(fragment.getActivity(), "服务器返回数据为空");
            fragment.submitButton.setClickable(true);
            return;
        }
        try {
            JSONObject jsonobject = new JSONObject(s);
            String resultCode = jsonobject.getString("result");
            // Only the exact value ok counts as success. Any other value expects a datas object
            // holding errorText, e.g. {"result":"fail","datas":{"errorText":"..."}}.
            if ("ok".equals(resultCode)) {
                fragment.showResultDialog(fragment.getActivity(), "充值成功", fragment.submitButton);
            } else {
                String errorText = jsonobject.getJSONObject("datas").getString("errorText");
                fragment.showResultDialog(fragment.getActivity(), errorText, fragment.submitButton);
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.showToast(fragment.getActivity(), "服务器繁忙,请稍候再试");
            fragment.submitButton.setClickable(true);
        }
    }

    public void onFailure(HttpException httpException, String s) {
        AppUtils.log((new StringBuilder("--11==onFailure=")).append(httpException).append("==")
                .append(s).toString());
        AppUtils.showToast(fragment.getActivity(), "服务器繁忙,请稍候再试");
        fragment.submitButton.setClickable(true);
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    final KamiChargeFragment fragment;
}
