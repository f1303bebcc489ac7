// Stand-in for the Easemob chat UI kit (com.easemob.easeui.utils): user nick and avatar from the app's
// user-profile provider.
package com.easemob.easeui.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

public class EaseUserUtils {
	public static EaseUser getUserInfo(String username) {
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		return provider == null ? null : provider.getUser(username);
	}

	/** The avatar image loaded from the user's avatar URL, the app's default contact picture until then. */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		setUserAvatar(context, getUserInfo(username), imageView);
	}

	public static void setUserAvatar(Context context, EaseUser user, ImageView imageView) {
		int placeholder = context.getResources().getIdentifier("ic_contact_default", "drawable",
				context.getPackageName());
		if (user != null && user.getAvatar() != null) {
			Glide.with(context.getApplicationContext()).load(user.getAvatar()).placeholder(placeholder).into(imageView);
		} else {
			imageView.setImageResource(placeholder);
		}
	}

	public static void setUserNick(String username, TextView textView) {
		EaseUser user = getUserInfo(username);
		textView.setText(user != null ? user.getNick() : username);
	}
}
