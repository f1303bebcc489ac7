/*
 * Builds the personal page: it loads the member's profile from the UserProfileStore cache or over
 * HTTP, loads the avatar and background-wall images from the local image cache or with a download
 * thread, fetches the balance, and wires the menu list, share, sign-in, balance and edit buttons.
 * Results meant for the UI are wrapped in a Message tagged msgProfile, msgAvatar or msgBgWall and
 * posted to uiHandler, while some xUtils callbacks set views directly. A new background wall comes
 * from the camera or gallery; onActivityResult compresses it, uploadBgWall posts it encoded as
 * text, and PostBgWallCallback caches it through saveBgWall. onResume repeats the balance and
 * profile loads, so coming back to the screen refreshes them.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.torvano.benben83.R;
import com.torvano.benben83.activity.AboutActivity;
import com.torvano.benben83.activity.DimensionActivity;
import com.torvano.benben83.activity.FavoritesActivity;
import com.torvano.benben83.activity.OrderListActivity;
import com.torvano.benben83.activity.PhoneChargeActivity;
import com.torvano.benben83.activity.ShowAvatarBigImgActivity;
import com.torvano.benben83.activity.UserProfileActivity;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.CacheUtils;
import com.torvano.benben83.util.DialogFactory;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;
import com.torvano.benben83.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Acts as the click listener for the header buttons and as the item-click listener for the menu,
 * so onClick dispatches on view id and onItemClick dispatches on row position.
 */
public class PersonFragment extends Fragment implements OnClickListener, OnItemClickListener {
	
	/**
	 * File the camera writes into. TakePhotoClickListener sets it before launching the capture,
	 * and request 0 in onActivityResult reads it back, returning early when it is null.
	 */
	protected File photoFile;
	private int storeId;
	/**
	 * Decoded image bytes from the last saveBgWall call, written to the image cache under
	 * bgWallUrl.
	 */
	private byte[] bgWallBytes;
	/**
	 * Compressed bitmap from the camera or gallery pick. It is the image uploadBgWall encodes and
	 * sends.
	 */
	private Bitmap pickedBitmap;
	AlertDialog photoDialog;
	Boolean defaultPwdFlag;
	
	@ViewInject(R.id.ibEdit)	ImageView bgWallEdit;
	@ViewInject(R.id.ivAvatar)	CircleImageView avatarView;
	@ViewInject(R.id.tvNickName)	TextView nicknameText;
	
	@ViewInject(R.id.lvPerson)	private ListView menuList;
	@ViewInject(R.id.llSignIn)	private LinearLayout signLayout;
	@ViewInject(R.id.llShare)	private LinearLayout shareLayout;
	@ViewInject(R.id.llBalance)	private LinearLayout balanceLayout;
	@ViewInject(R.id.tvTitle)	private TextView titleText;
	@ViewInject(R.id.tvBalance)	TextView balanceText;
	@ViewInject(R.id.ivHidden)	 private ImageView hiddenView;
	
	String username;					//登录账号
	String nickname;					//账号用户名
	String memberId;						//从账号信息中获取
	String avatarName;
	String avatarUrl;					//头像url
	
	/**
	 * Parallel to menuLabels. onItemClick maps positions 0 to 8 in this same order (orders,
	 * address, shequ, phone, info, favorites, ad, clear, about), so reordering one array means
	 * reordering the others and the switch as well.
	 */
	int[] menuIcons = {R.drawable.icn_menu_orders,
			R.drawable.icn_menu_address,R.drawable.icn_menu_myshequ,R.drawable.icn_menu_call,R.drawable.icn_menu_info,
			R.drawable.icn_menu_favorite,R.drawable.icn_menu_ad,
			R.drawable.icn_menu_clear,R.drawable.icn_menu_about};
	int[] menuLabels = {R.string.menu_orders, R.string.menu_myAddress, R.string.menu_myshequ,R.string.menu_phone, R.string.menu_myInfo, 
			R.string.menu_favorites, R.string.menu_ad,R.string.menu_clear ,R.string.menu_about};
	
	UserProfileStore profileCache;	//用户资料数据库
	Activity activity;
	protected UserProfileBean userProfile;
	
	/**uiHandler的消息类型*/
	private final int msgProfile = 11;
	private final int msgAvatar = 12;
	private final int msgBgWall = 13;
	private final int msgBalance = 14;
	/**
	 * Receives every result message posted below. The download threads only post messages here and
	 * never touch views themselves.
	 */
	Handler uiHandler = new PersonFragmentHandler(this);

	/**
	 * bgWallUrl is also the cache key: saveToCache and loadCachedBitmap are both called with it,
	 * so the stored URL and the cached file must stay in step.
	 */
	Bitmap bgWallBitmap = null;
	String bgWallUrl;
	String bgFileName;
	String bgWallBase64;

	/**
	 * Order matters. Injection must run before loadProfile and initViews touch the annotated
	 * views, and username and storeId must be read before any URL is built. Because onResume
	 * follows in the fragment lifecycle, a first display sends the balance and profile loads
	 * twice.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2130903176, null);
		ViewUtils.inject(this, view);
		activity = getActivity();
		username = UserSession.getInstance().getUsername();
		profileCache = UserProfileStore.getInstance();
		storeId = BenBenApplication.getInstance().storeId;
		loadProfile(username);
		initViews();
		loadBalance();
		return view;
	}
	
	/*个人信息加载完成后的操作*/
	final class UserProfileCallback extends RequestCallBack<String>{

		/**
		 * Parses a {code, datas} JSON reply. The profile is stored under username, the avatar load
		 * starts, and only then is the bean posted as msgProfile, so it is already persisted when
		 * the handler sees it.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.log("--111----PersonFragment-onSuccess---resultJson:"+responseInfo.result);
			try {
				JSONObject jsonObject=new JSONObject(responseInfo.result);
				if(jsonObject==null || responseInfo.result.equals("")){
					AppUtils.showToast(getActivity(),"请检查网络设置!");
					return;
				}else{
					String errCode=jsonObject.getString("code");
					String datas=jsonObject.getString("datas");
					// Any non-200 code, or datas equal to "0" or empty, rejects the reply with a
					// toast. For example {"code":"200","datas":"0"} shows the read-error toast and
					// leaves userProfile unchanged.
					if(!errCode.equals("200") || datas.equals("0") || datas==null || datas.equals("")){
						AppUtils.showToast(getActivity(),"数据读取异常!");
						return;
					}else{
						//UserProfile获取正常
						userProfile=JSON.parseObject(datas, UserProfileBean.class);
						//保存到数据库
						profileCache.saveProfile(username,userProfile);
						//加载头像图片
						loadAvatar(userProfile.getAvatarName());
						Message msg = Message.obtain();
						msg.obj = userProfile;
						msg.what = msgProfile;
						uiHandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showToast(getActivity(),"数据读取异常!");
			}
		
		}
		@Override
		public void onFailure(HttpException e, String e1) {
			AppUtils.showToast(getActivity(),"数据读取失败!");
			e.printStackTrace();
		};
	}

	/**
	 * Cache first: a profile already stored for this username is posted at once and no request is
	 * made, so the server copy is fetched only when the cache has no entry for this user. Offline
	 * with no cached entry, it only shows a toast.
	 */
	private void loadProfile(String username) {
		UserProfileBean cachedProfile;
		String profileUrl;
		if(profileCache.hasProfiles()){
			cachedProfile=profileCache.getProfiles().get(username);
			if(cachedProfile!=null){
				userProfile=cachedProfile;
				AppUtils.log("--111-PersonFragment--initNicknameAndAvatar--从DB读取---");
				Message msg = Message.obtain();
    			msg.obj = userProfile;
    			msg.what = msgProfile;
    			uiHandler.sendMessage(msg);
				return;
			}
		}
		AppUtils.log("--111-PersonFragment--initNicknameAndAvatar--从Http获取---");
		profileUrl="http://203.0.113.10/mobile/index.php?act=chat&op=get_member_info&username="+username+"&storeid="+storeId;
		if (!AppUtils.isNetworkAvailable(activity)) {
			AppUtils.showToast(getActivity(),"当前网络不可用,请检查网络!");
		} else {
			HttpUtils httpUtils = new HttpUtils(10000);
			// Unlike the other requests here, which use expiry 0, this one lets xUtils answer a
			// repeated GET from its cache for up to 10000 ms.
			httpUtils.configCurrentHttpCacheExpiry(10000);
			httpUtils.send(HttpMethod.GET, profileUrl, new UserProfileCallback());
		}
	}
	
	/*下载头像*/
	final class AvatarLoadThread extends Thread{
		/**
		 * Runs off the UI thread and reads the avatarUrl field when it runs, so loadAvatar must
		 * set that field before starting it. A null download posts nothing, and the view keeps its
		 * current image.
		 */
		public void run(){
			Bitmap bitmap = null;
			bitmap = ImageUtils.downloadBitmap(avatarUrl);
			if(bitmap != null){
    			Message msg = Message.obtain();
    			msg.obj = bitmap;
    			msg.what = msgAvatar;
    			uiHandler.sendMessage(msg);
    		}
		}
	};
	
	/**
	 * A null or empty name sets the launcher icon directly. Otherwise it builds the URL, tries the
	 * local cache, and starts a download thread only on a cache miss.
	 */
	final void loadAvatar(String avatarName) {
		if (avatarName != null && !avatarName.equals("")) {
			avatarUrl = "http://203.0.113.10/data/upload/mobile/useravatar/" + avatarName;
			// 先从sd卡加载
			Bitmap bitmap = ImageUtils.loadCachedBitmap(getActivity(), avatarUrl);
			if (bitmap != null) {
				Message msg = Message.obtain();
				msg.obj = bitmap;
				msg.what = msgAvatar;
				uiHandler.sendMessage(msg);
			} else {
				new com.torvano.benben83.fragment.AvatarLoadThread(this).start();
			}
		} else {
			avatarView.setImageResource(R.drawable.ic_launcher);
		}
	}

	/**
	 * 下载背景墙图片线程
	 */
	final class BgWallLoadThread extends Thread{
		/**
		 * Own copy of the URL, which shadows the fragment field, so a later change to the field
		 * does not change what this thread fetches or the key it caches under.
		 */
		private String bgWallUrl;
		public BgWallLoadThread(String bgWallUrl){
			this.bgWallUrl=bgWallUrl;
		}
		@Override
		public void run() {
			// Reads the response body into memory in 100-byte chunks, caches the raw bytes under
			// the URL, then decodes them and posts the result as msgBgWall. A non-200 status or an
			// I/O error posts nothing.
			HttpClient httpCient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(bgWallUrl);
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpCient.execute(httpGet);
				int code = httpResponse.getStatusLine().getStatusCode();
				if(code == HttpStatus.SC_OK){
					InputStream is = httpResponse.getEntity().getContent();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] b = new byte[100];
					int n = 0;
					while ((n = is.read(b)) != -1) {
						baos.write(b, 0, n);
					}
					is.close();
					baos.close();
					byte[] result = baos.toByteArray();
					// Caching the bytes before posting lets the next loadBgWall take the
					// local-cache branch instead of downloading again.
					ImageUtils.saveToCache(getActivity(), result, bgWallUrl);

					Message msg = Message.obtain();
					msg.obj = ImageUtils.bytesToBitmap(result);
					msg.what = msgBgWall;
					uiHandler.sendMessage(msg);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
	
	/**
	 * 背景墙加载完成后的处理类
	 */
	final class BgWallCallback extends RequestCallBack<String>{
		/**
		 * Passed to saveBgWall, which puts it into the cached file name, as in bg_<value>.jpg.
		 */
		private String username;
		public   BgWallCallback(String username){this.username=username;}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			arg0.printStackTrace();
		}

		/**
		 * Expects datas to hold the encoded image. With code 200, it is saved only when it is not
		 * "0" and is longer than 100 characters; a shorter reply is ignored silently. Any other
		 * code falls back to downloading from bgWallUrl.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			AppUtils.log("--11----initBgWall---0------");
			try {
				JSONObject jsonObj = new JSONObject(arg0.result);
				if(jsonObj != null && !arg0.result.equals("")){
					String errCode = jsonObj.getString("code");
					//查询返回状态
					if(errCode.equals("200")){
						String datas = jsonObj.getString("datas");		//编码后的图片
						if(!datas.equals("0") && datas.length()>100){
							saveBgWall(username, datas);
							Message msg = Message.obtain();
							// saveBgWall has just reset bgWallUrl and written the bytes under it,
							// so this lookup finds the image that was just saved.
							msg.obj = ImageUtils.loadCachedBitmap(getActivity(), bgWallUrl);
							msg.what = msgBgWall;
							uiHandler.sendMessage(msg);
						}
					}else{
						downloadBgWall(bgWallUrl);
					}
				}else{
					AppUtils.log("--11----initBgWall---1---Member has NO bgWall---"+arg0.result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Three paths keyed on the stored URL. No URL (null, empty or the text "null") asks the server
	 * for the encoded wall. A URL with a cache hit posts the bitmap at once. A URL with a cache
	 * miss downloads on BgWallLoadThread.
	 */
	private void loadBgWall(String username) {
		AppUtils.log("--11----initBgWall---1------");
		bgWallUrl = profileCache.getBgWallUrl(username);
		if(bgWallUrl==null || bgWallUrl.equals("") || bgWallUrl.equals("null")){
			//检验网络可用性
			if(!AppUtils.isNetworkAvailable(activity)){
				AppUtils.showToast(getActivity(),"请检查网络连接");
			}else{
				HttpUtils httpUtils = new HttpUtils(10000);
				// Expiry 0 keeps xUtils from reusing a stored GET response, so each load reaches
				// the server.
				httpUtils.configCurrentHttpCacheExpiry(0);
				String bgWallPath ="http://203.0.113.10/mobile/index.php?act=chat&op=get_member_bgwall&username="+username+"&storeid="+storeId;
				httpUtils.send(HttpMethod.GET, bgWallPath, new com.torvano.benben83.fragment.BgWallCallback(this, bgWallPath));

			}
		}else{
			//从本地缓存中取得图片
			bgWallBitmap = ImageUtils.loadCachedBitmap(getActivity(), bgWallUrl);
			if(bgWallBitmap != null){
				AppUtils.log("--11----initBgWall---2------");
				Message msg = Message.obtain();
				msg.obj = bgWallBitmap;
				msg.what = msgBgWall;
				uiHandler.sendMessage(msg);
			}else{
				AppUtils.log("--11----initBgWall---3------");
				downloadBgWall(bgWallUrl);
			}
		}
	}

	final void downloadBgWall(String bgWallPath) {
		new com.torvano.benben83.fragment.BgWallLoadThread(this, bgWallPath).start();
	}

	/**
	 * Must run after injection. It starts the background-wall load while wiring the listeners.
	 */
	private void initViews() {
		hiddenView.setVisibility(View.GONE);
		titleText.setText("我的");
		shareLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		bgWallEdit.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		menuList.setAdapter(new MenuAdapter(this));
		menuList.setOnItemClickListener(this);
		loadBgWall(username);
		balanceLayout.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (position) {
		case 0:startActivity(new Intent(getActivity(), OrderListActivity.class));break;
		case 1:startActivity(new Intent(getActivity(),ShippingAddressActivity.class));break;
		case 2:startActivity(new Intent(getActivity(), DimensionActivity.class));break;
		case 3:
			Intent intent=new Intent(getActivity(),PhoneChargeActivity.class);
			intent.putExtra("member_nickname", nickname);
			startActivity(intent);
			break;
		case 4:
			Intent intent2 = new Intent(getActivity(), UserProfileActivity.class);
			intent2.putExtra("flag", 2);
			// Request 1003 is matched with result code 1004 in onActivityResult, which applies the
			// nickname and avatar edited on that screen.
			startActivityForResult(intent2,1003);
			break;
		case 5:startActivity(new Intent(getActivity(), FavoritesActivity.class));break;
		case 6:Toast.makeText(getActivity(), "Toast_推广管理_正在开发中", Toast.LENGTH_SHORT).show();break;
		case 7:
			try {
				// The size is measured before clearing, so the toast reports what was removed. The
				// clear runs only when that size is positive.
				long cacheSize=CacheUtils.getCacheSize(activity);
				String strCacheSize=CacheUtils.formatSize(cacheSize);
				if(cacheSize>0){
					CacheUtils.clearCache(getActivity());
					AppUtils.showToast(activity, "清空缓存"+strCacheSize);
				}else{
					AppUtils.showToast(activity, "已经清空缓存数据");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:startActivity(new Intent(getActivity(), AboutActivity.class));break;
		}
	}

	/**
	 * Handles two separate flows: the profile-edit result (1003 with 1004), and, on RESULT_OK,
	 * image picks with request 0 (camera, read from photoFile) or 1 (gallery, read from the
	 * returned Uri). Both pick paths compress to a new JPEG at quality 90 in the app files
	 * directory and then continue to the upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//从个人信息修改页面返回,更新昵称，和头像图标
		if(requestCode==1003 && resultCode==1004){
			String resultNickname = data.getStringExtra("nickname");
			if(resultNickname!=null){
				nicknameText.setText(resultNickname);
			}
			// img_hex carries the new avatar as text, turned into a bitmap by stringToBytes and
			// then bytesToBitmap. An empty value keeps the current image.
			String resultImgHex = data.getStringExtra("img_hex");
			if(resultImgHex!=null && !resultImgHex.equals("")){
				avatarView.setImageBitmap(ImageUtils.bytesToBitmap(ImageUtils.stringToBytes(resultImgHex)));
			}
			
		}
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 0:
				// A recycled bitmap is dropped first, and the compression result then replaces it.
				if (pickedBitmap != null && pickedBitmap.isRecycled()) {
					pickedBitmap = null;
				}
				if (photoFile != null) {
					// The current time in milliseconds gives each compressed copy a distinct file
					// name.
					File file = new File(activity.getFilesDir(), String.valueOf(new Date().getTime()) + ".jpg");
					try {
						pickedBitmap = ImageUtils.compressImage(activity,
								photoFile.getPath(), file.getPath(), 90);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Returning here skips the progress dialog and the upload, so a failed
						// compression leaves nothing to dismiss.
						return;
					}
				} else {
					return;
				}
				break;
			case 1:
				Uri localUri = data.getData();
				try {
					if (pickedBitmap != null && pickedBitmap.isRecycled()) {
						pickedBitmap = null;
					}
					File file = new File(activity.getFilesDir(), String.valueOf(new Date().getTime()) + ".jpg");
					pickedBitmap = ImageUtils.compressImage(
							activity,
							ImageUtils.getPathFromUri(activity,
									localUri), file.getPath(), 90);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				break;
			}
			// Kept in uploadDialog so that both uploadBgWall and PostBgWallCallback can dismiss it
			// on every exit path.
			uploadDialog = DialogFactory.showProgressDialog(getActivity(), "正在提交数据");
			uploadBgWall(memberId,  pickedBitmap);
		}
	}
	ProgressDialog uploadDialog;

	/**
	 * Decodes the text into bytes, derives the file name and remote URL from memberId (id 42 gives
	 * bg_42.jpg), caches the bytes under that URL and records the URL for the current username, so
	 * the next loadBgWall takes the cache path.
	 */
	void saveBgWall(String memberId, String bgWallBase64) {
		bgWallBytes = ImageUtils.stringToBytes(bgWallBase64);
		bgFileName = "bg_" + memberId + ".jpg";
		bgWallUrl = "http://203.0.113.10/data/upload/mobile/userbgwall/" + bgFileName;
		ImageUtils.saveToCache(getActivity(), bgWallBytes, bgWallUrl);
		profileCache.saveBgWallUrl(bgWallUrl, username);
	}

	/**
	 * Keeps the uploaded bitmap so that it can be shown once the server confirms, without decoding
	 * it again.
	 */
	private final class PostBgWallCallback extends RequestCallBack<String>{

		private Bitmap bitmap;
		private String memberId;
		public PostBgWallCallback(Bitmap bitmap, String memberId){
			this.bitmap = bitmap;
			this.memberId = memberId;
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			if(msg !=null && !msg.equals("")){
				AppUtils.showToast(getActivity(),"头像更新失败:" + msg);
				LogUtils.d("update failed:" + msg);
			}else{
				AppUtils.showToast(getActivity(),"头像更新失败");
				LogUtils.d("update failed.");
			}
			e.printStackTrace();
			if(uploadDialog != null && uploadDialog.isShowing()){
			  uploadDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			LogUtils.d(resp.result);
			try {
				if(null == resp.result || "".equals(resp.result)){
					AppUtils.showToast(getActivity(),"当前网络不可用,请检查网络!");
				}else{
					JSONObject jsonObj = new JSONObject(resp.result);
					if(jsonObj!=null && !"".equals(jsonObj)){
						String errCode = jsonObj.getString("code");
						//查询返回状态
						if(errCode.equals("200")){
							AppUtils.showToast(getActivity(),"头像更新成功");
							//上传成功后保存在本地
							saveBgWall(memberId, bgWallBase64);
						    Message msg = Message.obtain();
							msg.obj = bitmap;
							msg.what = msgBgWall;
							uiHandler.sendMessage(msg);
						}else{
							AppUtils.showToast(getActivity(),"头像更新失败");
							LogUtils.d("update failed.");
						}
					}else{
						AppUtils.showToast(getActivity(),"头像更新异常");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showToast(getActivity(),"头像更新异常");
			}
			if(uploadDialog != null && uploadDialog.isShowing()){
			  uploadDialog.dismiss();
			}

		}
	};

	/**
	 * Expects uploadDialog to exist already, because onActivityResult creates it first. Offline,
	 * it dismisses the dialog and returns without sending.
	 */
	private void uploadBgWall(String memberId, Bitmap bitmap) {
		//检测网络
		if(!AppUtils.isNetworkAvailable(activity)){
			AppUtils.showToast(activity,"请检查网络设置!" );
			if(uploadDialog.isShowing()){
				uploadDialog.dismiss();
			}
			return;
		}
		
		// Stored in the field so that the success callback saves exactly the text that was
		// uploaded.
		bgWallBase64 = ImageUtils.bitmapToString(bitmap);
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		
		// Sent as the form body fields userid and userbgwall of a POST.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", memberId);
		params.addBodyParameter("userbgwall", bgWallBase64);

		httpUtils.send(HttpMethod.POST, "http://203.0.113.10/mobile/index.php?act=chat&op=set_member_bgwall", params, new com.torvano.benben83.fragment.PostBgWallCallback(this, bitmap, memberId));
	}

	/** 相册目录 */
	public String getPhotoDir() {
		// Camera shots go into the shared DCIM directory, not into app-private storage.
		File dir = null;
		dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		return dir.getAbsolutePath();
	}
	
	ProgressDialog signDialog ;
	boolean pendingFlag;	//签到权限查询已返回
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibEdit:
			showPhotoDialog(activity);
			break;
		case R.id.llShare:
			share();
			break;
		case R.id.llSignIn:
			AppUtils.log("--11=Sigin==点击了签到按钮");
			// Created before signIn so that both the offline branch and SigninCallback can dismiss
			// it.
			signDialog = DialogFactory.showProgressDialog(getActivity(), "正在请求数据");
			signIn();
			break;
		case R.id.llBalance:
			String balance=UserSession.getInstance().getBalance();
			AppUtils.log("--11=Sigin==点击了余额按钮=balance:"+balance);
			// The popup appears only for a balance of 10000 or more. The text is truncated, not
			// rounded, to two decimals: "12345.678" shows as 12345.67.
			if(balance!=null && !"".equals(balance) && Double.parseDouble(balance)>=10000){
				showBalancePopup(""+new BigDecimal(balance).setScale(2,BigDecimal.ROUND_DOWN));
			}
			break;
		case R.id.ivAvatar:
			Intent intent = new Intent(activity, ShowAvatarBigImgActivity.class);
			intent.putExtra("username", username);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The popup is full width and as tall as the balance row, and it is shifted up by twice that
	 * height from the row's bottom: a 60 px row gives a y offset of -120.
	 */
	@SuppressLint("NewApi") private void showBalancePopup(String informationStr) {
		PopupWindow popupWindow=null;
		View popupWin=null;
		popupWindow = new PopupWindow();
		popupWin = LayoutInflater.from(getActivity()).inflate(R.layout.popup_balance_info, null);
		TextView infoText = (TextView) popupWin.findViewById(R.id.popupBalanceTv);
		popupWindow.setContentView(popupWin);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(balanceLayout.getHeight());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		popupWindow.update();
		infoText.setText(informationStr);
		popupWindow.showAsDropDown(balanceLayout,-1,-2*balanceLayout.getHeight(),Gravity.CENTER);
	}

	/**
	 * Sends signtag=false with the store id and member name. The reply's datas tells whether this
	 * was a fresh sign-in.
	 */
	private void signIn() {
		///点击签到
		String signUrl="http://203.0.113.10/mobile/index.php?act=login&op=sign_money"+"&signtag=false"+"&storeid="+storeId+"&membername="+username;
		if (AppUtils.isNetworkAvailable(getActivity())) {
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpMethod.GET, signUrl, new com.torvano.benben83.fragment.SigninCallback(this));
		} else {
			if(signDialog!=null && signDialog.isShowing()){
				signDialog.dismiss();
			}
			AppUtils.showToast(getActivity(),"请检查网络连接");
		}
	}
	
	final class SigninCallback extends RequestCallBack<String>{

		@Override
		public void onFailure(HttpException e, String e1) {
			e.printStackTrace();
			if(signDialog!=null && signDialog.isShowing()){
				signDialog.dismiss();
			}
			AppUtils.showToast(getActivity(),"服务器繁忙,请稍候再试");
		}
		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			AppUtils.log("--11=Sigin===resp.result:"+resp.result);
			if(signDialog!=null && signDialog.isShowing()){
				signDialog.dismiss();
			}
			try {
				JSONObject jsonObj = new JSONObject(resp.result);
				if(jsonObj!=null && !"".equals(jsonObj)){
					String errCode = jsonObj.getString("code");
					//查询返回状态
					if(errCode.equals("200")){
						String signTag = jsonObj.getString("datas");
						if("null".equals(signTag)){
							AppUtils.showToast(getActivity(),"请求数据异常");
						}else{
							if("false".equals(signTag)){
								AppUtils.showToast(getActivity(),"签到成功,请准时签到");
							}else{
								AppUtils.showToast(getActivity(),"您已签到,请准时签到");
							}
						}
					}else{
						AppUtils.showToast(getActivity(),"数据请求异常");
					}
				}else{
					AppUtils.showToast(getActivity(),"数据请求异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	
    }
	
	/**
	 * Initialises ShareSDK and makes sure the launcher icon exists as a PNG in the files directory
	 * for use as the share image. It then opens the one-key share dialog with a callback that sets
	 * content per platform.
	 */
	private void share()
	{
		// 使用快捷分享功能
		ShareSDK.initSDK(getActivity());
		String url = "http://www.download.example/wap/tmpl/load/download.html?storeid="+storeId;
		String text = getResources().getString(R.string.myDeliveryIntroduceText);
		String title = getResources().getString(R.string.myDeliveryIntroduceTitle);
		
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setDialogMode();
		oks.setSilent(false);
		//设置app icon路径
		String absolutePath = getActivity().getFilesDir().getAbsolutePath();
		// Held in a field because ShareContentCallback reads it later, when onShare runs.
		shareIconPath=absolutePath+"/ic_launcher.png";
		saveShareIcon(new File(shareIconPath));
		//定制分享内容
		oks.setShareContentCustomizeCallback(new com.torvano.benben83.fragment.ShareContentCallback(this, text,url,title));
		// 启动分享菜单
		oks.show(activity);
		
	}

	String shareIconPath=null;

	/** 分享用的应用图标文件, 没有时从ic_launcher生成 */
	private void saveShareIcon(File iconFile) {
		// An existing file is reused, so only the first call writes the PNG, at quality 100.
		if (iconFile.exists()) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(iconFile);
			BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * setContentView is called after show(), and the width is then set to 98% of the display: a
	 * 1080 px display gives 1058 px.
	 */
	public void showPhotoDialog(Context context) {
		photoDialog = new AlertDialog.Builder(context, R.style.MyDialogStyle).create();
		Window window = photoDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim); // 添加动画
		View view = View.inflate(context, R.layout.alertdialog_get_author_info,	null);
		TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
		TextView tvGallery = (TextView) view.findViewById(R.id.tv_gallery);
		Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);

		tvTakePhoto.setOnClickListener(new com.torvano.benben83.fragment.TakePhotoClickListener(this));
		tvGallery.setOnClickListener(new GalleryClickListener());
		btnCancel.setOnClickListener(new DismissDialogClickListener());
		photoDialog.show();
		photoDialog.setContentView(view);
		Display d = getActivity().getWindowManager().getDefaultDisplay(); 
		WindowManager.LayoutParams p = photoDialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.98); // 宽度设置为屏幕的0.98
		photoDialog.getWindow().setAttributes(p);
	}
	
	public class TakePhotoClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
        	try {
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File cameraDir = new File(getPhotoDir());
                File imageFile = new File(cameraDir,
                				String.valueOf(new Date().getTime()) + ".jpg");
                photoFile = imageFile;
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(getImageByCamera,0);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} finally {
	    		photoDialog.dismiss();
	    	}
        }
	}
	
	public class GalleryClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);    
			intent.setType("image/*");
			startActivityForResult(intent,1);
			photoDialog.dismiss();
        }
	}
	
	/**
	 * 关闭对话框
	 */
	public class DismissDialogClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			photoDialog.dismiss();
		}
	}
	
	/**
	 * Moments gets the title as its text and an empty title; Wechat and QQ get separate text and
	 * title. All three share a web page at url with shareIconPath as the image, and other
	 * platforms keep the OnekeyShare defaults.
	 */
	private class ShareContentCallback implements cn.sharesdk.onekeyshare.ShareContentCustomizeCallback {
		
		private String title;
		private String url;
		private String text;

		public ShareContentCallback(String text, String url, String title) {
			this.text = text;
			this.url = url;
			this.title = title;
		}

		@Override
		public void onShare(Platform platform, Platform.ShareParams params) {
			if(platform.getName().equals("WechatMoments")) {
				params.setText(title);
				params.setTitle("");
				params.setTitleUrl(url);
	            params.setShareType(Platform.SHARE_WEBPAGE);
	            params.setUrl(url);
	          //设置app icon路径
	            params.setImagePath(shareIconPath);
			}
			if(platform.getName().equals("Wechat")) {
	            params.setShareType(Platform.SHARE_WEBPAGE);
	            params.setText(text);
	            params.setTitle(title);
	            params.setUrl(url);
	            params.setTitleUrl(url);
	          //设置app icon路径
	            params.setImagePath(shareIconPath);
			}
			if(platform.getName().equals("QQ")) {
				params.setText(text);
				params.setTitle(title);
				params.setTitleUrl(url);
	            params.setShareType(Platform.SHARE_WEBPAGE);
	            params.setUrl(url);
	          //设置app icon路径
	            params.setImagePath(shareIconPath);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		loadBalance();
		loadProfile(username);
		
	}
	
	
	
	/**
	 * 商户余额加载完成后的处理类
	 */
	final class BalanceCallback extends RequestCallBack<String>{

		@Override
		public void onFailure(HttpException e, String arg1) {
			e.printStackTrace();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			AppUtils.log("--11----loadBalance---1------");
			try {
				JSONObject jsonObj = new JSONObject(arg0.result);
				if(arg0.result != null && !arg0.result.equals("") && jsonObj!=null){
					String errCode = jsonObj.getString("code");
					//查询返回状态
					if(errCode.equals("200")){
						String datas = jsonObj.getString("datas");
						if(!datas.equals("0") && datas.length()>=1){
							//保存更新后的余额
							UserSession.getInstance().setBalance(datas);
							balanceText.setText(AppUtils.formatBalance(datas));
						}else{
							AppUtils.showToast(getActivity(), "余额为空");
							balanceText.setText("0.00");
						}
					}else{
						String errDesp = jsonObj.getString("datas");
						AppUtils.showToast(getActivity(), errDesp+"");
					}
				}else{
					AppUtils.showToast(getActivity(), "余额返回错误");
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Offline, it falls back to the last balance stored in UserSession and shows 0.00 when none
	 * was saved.
	 */
	private void loadBalance() {
		if(AppUtils.isNetworkAvailable(getActivity())){
			//从网络获取商户余额
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.configCurrentHttpCacheExpiry(0);
			String balanceUrl ="http://203.0.113.10/shop/index.php?act=phone_vos&op=phone_money&membername="+username+"&storeid="+storeId;
			httpUtils.send(HttpMethod.GET, balanceUrl, new BalanceCallback());
		}else{
			String balance = UserSession.getInstance().getBalance();
			if(balance==null || "".equals(balance)){
				balanceText.setText("0.00");
			}else{
				balance = AppUtils.formatBalance(balance);
				balanceText.setText(balance);;
			}
			AppUtils.showToast(getActivity(),"请检查网络连接!");
		}
	}

}
