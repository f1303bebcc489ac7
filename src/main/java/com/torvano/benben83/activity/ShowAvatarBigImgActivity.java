/*
 * Shows a large avatar for the user named by the "username" intent extra. It first looks the user
 * up in the shared UserProfileStore map and, on a hit with an avatar name, builds the upload URL
 * and loads the bitmap through ImageUtils. On a miss it sends a member-info GET for this user and
 * store, and ShowAvatarCallback, which holds this activity, handles the reply. Tapping the
 * container closes the screen through ShowAvatarCloseListener.
 */
package com.torvano.benben83.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.ImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

@ContentView(R.layout.activity_show_bigimage)
public class ShowAvatarBigImgActivity extends BaseActivity{
	private Map<String, UserProfileBean> userProfiles;
	private String username;
	String avatarUrl;
	private UserProfileStore userCache;
	private UserProfileBean userProfile;
	String memberAvatar;
	@ViewInject(R.id.avatar_container)
	private LinearLayout avatarContainer;
	private int storeId;
	@ViewInject(R.id.avatar_image_view)
	ImageView avatarImage;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		username = getIntent().getStringExtra("username");
		// Read once here and sent as the storeid parameter of the member-info request.
		storeId = BenBenApplication.getInstance().storeId;
		userCache = UserProfileStore.getInstance();
		avatarContainer.setOnClickListener(new ShowAvatarCloseListener(this));
		loadAvatar();
	}

	private void loadAvatar() {
		userProfiles = userCache.getUserProfiles();
		// A hit needs both a non-null map and an entry for this user; a cached user whose avatar
		// name is null leaves the image view as the layout set it.
		if (userProfiles!=null && userProfiles.get(username)!=null) {
			userProfile = userProfiles.get(username);
			if (userProfile!=null) {
				memberAvatar = userProfile.getMember_avatar();
				if (memberAvatar!=null) {
					avatarUrl = "http://203.0.113.10/data/upload/mobile/useravatar/" + memberAvatar;
					Bitmap avatarBitmap = ImageUtils.loadBitmap(this, avatarUrl);
					avatarImage.setImageBitmap(avatarBitmap);
				}
			}
		}else {
			// Only the cache miss needs the network, so a cached avatar still shows offline.
			if (AppUtils.isNetworkAvailable(context)) {
				HttpUtils httpUtils = new HttpUtils();
				String url = "http://203.0.113.10/mobile/index.php?act=chat&op=get_member_info&username="+ username + "&storeid="+storeId;
				httpUtils.send(HttpMethod.GET, url, new ShowAvatarCallback(this));
				}
			else {
				AppUtils.showToast(context, "请检查网络设置");
			}
		}
	}
	
	/**
	 * Created along with the activity, before onCreate runs, so it already exists when loadAvatar
	 * starts the request.
	 */
	Handler handler = new ShowAvatarHandler(this);
}
