/*
 * Handles the response to a profile request and shows the avatar in a circular image view. On
 * success the body is parsed by the fragment. The avatar file name and full URL are written back
 * to the fragment's fields, and BitmapUtils loads the image into the view. Failures and empty
 * bodies only show a toast.
 */
package com.torvano.benben83.fragment;


import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

 class AvatarRequestCallback extends RequestCallBack<String> {

    AvatarRequestCallback(FriendsFragment2 friendsFragment,
            CircleImageView circleImageView) {
        super();
        fragment = friendsFragment;
        avatarView = circleImageView;
    }

    public void onFailure(HttpException httpException, String s) {
        AppUtils.showToast(fragment.getActivity(), "请求失败!");
    }

    public void onSuccess(ResponseInfo<String> responseInfo) {
        String s = responseInfo.result;
        // The server may send the literal text null as well as an empty body, and all three cases
        // stop before parsing.
        if (s == null || s.equals("") || s.equals("null")) {
            AppUtils.showToast(fragment.getActivity(), "服务器没有数据");
            return;
        }
        UserProfileBean userprofilebean = fragment.parseProfile(s);
        // A body that parseProfile cannot turn into a bean leaves the view and the fragment fields
        // unchanged.
        if (userprofilebean != null) {
            fragment.avatarFileName = userprofilebean.getMember_avatar();
            // A profile without an avatar gets a fixed drawable, and avatarUrl keeps whatever
            // value it held before.
            if (fragment.avatarFileName == null) {
                avatarView.setImageResource(2130837628);
                return;
            }
            fragment.avatarUrl = (new StringBuilder(
                    "http://203.0.113.10/data/upload/mobile/useravatar/"))
                    .append(fragment.avatarFileName).toString();
            (new BitmapUtils(fragment.getActivity())).display(avatarView, fragment.avatarUrl);
            return;
        } else {
            return;
        }
    }

    final FriendsFragment2 fragment;
    private final CircleImageView avatarView;

}
