/*
 * Shows the current user's profile and, when opened with flag 2, lets them edit it or log out. The
 * username comes from UserSession; loadUserInfo takes the profile from the in-memory
 * UserProfileStore when it is loaded, otherwise requests it over HTTP with UserProfileCallback.
 * The cache path posts the profile to UserProfileHandler, and loadAvatarImage turns an avatar name
 * into a bitmap, posting it to the same handler or falling back to UserAvatarLoadThread. Edits
 * return through onActivityResult, and back() passes the nickname and hex avatar on to the caller.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

@ContentView(R.layout.activity_user_profile)
public class UserProfileActivity extends BaseActivity implements View.OnClickListener{

		private int storeId;
		
		@ViewInject(R.id.myinfo_button_setting)
		private ImageButton settingButton;   //设置按钮
		@ViewInject(R.id.user_profile_avatar)
		ImageView avatarImage;   //头像
		@ViewInject(R.id.user_signature_textview)
		TextView signatureText;   //签名
		@ViewInject(R.id.user_nickname_textview)
		TextView nicknameText;  //昵称
		@ViewInject(R.id.user_name)
		private TextView usernameText;  //用户名
		@ViewInject(R.id.user_constellation_textview)
		TextView constellationText;  //星座
		@ViewInject(R.id.user_gender_textview)
		TextView sexText;  //性别
		@ViewInject(R.id.user_age_textview)
		TextView birthdayText; //年龄
		@ViewInject(R.id.user_city_textview)
		TextView residenceText;  //住址
		@ViewInject(R.id.btn_logout)
		private Button logoutButton;  //注销按钮

		private String username; //本地用户名
		/**
		 * Never assigned in this file, yet passed to the settings screen; this and the other
		 * protected or package-visible fields can be reached by helper classes in the same
		 * package.
		 */
		protected String userId;  //用户id
		
		UserProfileBean userProfile;
		UserProfileStore userCache;     //默认的存储
		private Map<String, UserProfileBean> userProfiles;
		
		protected String nickname;  //昵称
		protected String sex;   //性别
		protected String constellation;  //星座
		String birthday;   //生日
		protected String residence;  //住处
		protected String signature;   //签名
		String avatarUrl;
		protected String avatarFullUrl;  //使用头像名称拼接的头像下载的URL
		
		/**
		 * Message codes for the handler: 1 carries a cached UserProfileBean, 2 a ready avatar
		 * Bitmap.
		 */
		private final int whatFromCache = 1;
		private final int whatAvatar = 2;
		Bitmap avatarBitmap = null;
		
		@Override
		public void onCreate(Bundle arg0) {
			super.onCreate(arg0);
			//将当前的Activity添加到管理集合中,用于以后的关闭
			BenBenApplication.getInstance().addActivity(this);
			username = UserSession.getInstance().getUsername();
			storeId = BenBenApplication.getInstance().storeId;
			
			usernameText.setText(username);
			
			userCache = UserProfileStore.getInstance();
			loadUserInfo(username);
			initButtons();
		}
		
		private void initButtons() {
			// -1 when the extra is missing, which hides both buttons; only flag 2 enables editing
			// and logout.
			int flag = getIntent().getIntExtra("flag", -1);
			if(flag == 2){
				settingButton.setOnClickListener(this);
				logoutButton.setOnClickListener(this);
			}else {
				settingButton.setVisibility(View.GONE);
				logoutButton.setVisibility(View.GONE);
			}
		}

		//判断是否从缓存(内存)中获取用户数据,加载头像数据
		private void loadUserInfo(String userName) {
			userProfiles = userCache.getUserProfiles();
			// A hit needs the store marked loaded and an entry for this name; the bean is handed
			// to the handler as what 1 rather than applied to the views here.
			if (userCache.isLoaded() && userProfiles.get(userName)!=null) {//有缓存,直接往私有属性赋值
				userProfile = userProfiles.get(userName);
				AppUtils.logDebug("--111-UserProfileActivity--initData--从DB获取---");
				//从缓存中获取信息handler更新UI
				Message msg = Message.obtain();
				msg.obj = userProfile;
				msg.what = whatFromCache;
				handler.sendMessage(msg);
			}else {  //缓存中没有
				if (AppUtils.isNetworkAvailable(context)) {
					AppUtils.logDebug("--111-UserProfileActivity--initData--从HTTP获取---");
					String url = "http://203.0.113.10/mobile/index.php?act=chat&op=get_member_info&username="+ userName + "&storeid="+storeId;
					// 10000 ms timeout; replies stay in the xUtils cache for 10000 ms, so a repeat
					// within ten seconds may reuse the earlier response.
					HttpUtils httpUtils = new HttpUtils(10000);
					httpUtils.configCurrentHttpCacheExpiry(10000);//设置缓存保存时间
					httpUtils.send(HttpMethod.GET,url,new UserProfileCallback(this));
					
				}else {
					AppUtils.showToast(context,"请检查网络设置");
				}
			}
		}
		
		/**
		 * Set up at construction, before onCreate, so loadUserInfo can post to it even though it
		 * is declared further down.
		 */
		Handler handler = new UserProfileHandler(UserProfileActivity.this);
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myinfo_button_setting:   //点击设置(修改)
				Intent settingIntent = new Intent(getBaseContext(),UserProfileSettingActivity2.class);
				settingIntent.putExtra("username", username);
				settingIntent.putExtra("userid", userId);
				// Only non-empty values are passed, so the settings screen sees a missing extra
				// instead of an empty string for unset fields.
				if (nickname!=null && !nickname.equals("")) {
					settingIntent.putExtra("nickname_user", nickname);
				}
				if (sex!=null && !sex.equals("")) {
					settingIntent.putExtra("sex_user", sex);
				}
				if (constellation!=null && !constellation.equals("")) {
					settingIntent.putExtra("constellation_user", constellation);
				}
				if (birthday!=null && !birthday.equals("")) {
					settingIntent.putExtra("birthday_user", birthday);
				}
				if (residence!=null && !residence.equals("")) {
					settingIntent.putExtra("residence_user", residence);
				}
				if (signature!=null && !signature.equals("")) {
					settingIntent.putExtra("signature_user", signature);
				}
				if (avatarUrl!=null && !avatarUrl.equals("")) {
					settingIntent.putExtra("avatarurl_user", avatarUrl);
				}
				
				// Request code 1000 is the one matched in onActivityResult.
				startActivityForResult(settingIntent, 1000);
	            break;
			case R.id.btn_logout:     //当前页面的注销
				// Clears the session, calls BenBenHelper.logout with false and no callback, wipes
				// local data, then opens login and closes this screen.
				UserSession.getInstance().clear();
				BenBenHelper.getInstance().logout(false, null);
				AppUtils.clearLocalData(UserProfileActivity.this);
				startActivity(new Intent(UserProfileActivity.this,LoginActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a successful return from the settings screen updates the fields; any extra it
			// leaves out becomes null here and in the matching text view.
			if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
				nickname = data.getStringExtra("usernick");
				sex = data.getStringExtra("usersex");
				constellation = data.getStringExtra("userconstellation");
				birthday = data.getStringExtra("userbirthday");
				residence = data.getStringExtra("userareainfo");
				signature = data.getStringExtra("usersignature");
				//更新Activity页面
				nicknameText.setText(nickname);
				sexText.setText(sex);
				birthdayText.setText(birthday);
				residenceText.setText(residence);
				constellationText.setText(constellation);
				signatureText.setText(signature);
				// The edited avatar arrives as a hex string: null restores the default picture,
				// otherwise it is decoded and rounded. It is kept in avatarHex so back() can
				// return it.
				avatarHex = data.getStringExtra("useravatar");
				if (avatarHex==null) {
					avatarImage.setImageResource(R.drawable.mine_headpic);
				}else {
					Bitmap bitmap = ImageUtils.roundBitmap(ImageUtils.decodeHex(avatarHex));
					avatarImage.setImageBitmap(bitmap);
				}
				}
			}
		
		private String avatarHex;  //头像的字符串形式
		//根据从加载的头像名称,加载头像
		final void loadAvatarImage(String avatarName) {
			if (avatarName!=null) {
				avatarFullUrl = "http://203.0.113.10/data/upload/mobile/useravatar/" + avatarName;
				avatarBitmap = ImageUtils.loadBitmap(context, avatarFullUrl);
				if (avatarBitmap!=null) {
					Message msg = Message.obtain();
					msg.obj = avatarBitmap;
					msg.what = whatAvatar;
					handler.sendMessage(msg);
				}else{//本地获取不到时,另开线程加载头像
					new UserAvatarLoadThread(UserProfileActivity.this).start();
				}
			}else {
				avatarImage.setImageResource(R.drawable.mine_headpic);
			}
			
		}  
		//返回按钮的监听事件
		@Override
		public void back(View view){
			Intent intent = new Intent();
			intent.putExtra("nickname", nickname);
			intent.putExtra("img_hex", avatarHex);
			// The caller gets result code 1004 with the nickname and the hex avatar, which stays
			// null unless an edit returned one.
			setResult(1004, intent);
			finish();
	    }

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

}
