/*
 * Shows the launch screen, prepares local data and starts the next step of app start-up. The
 * background is the downloaded launch image when UserSession holds both a cached entry and its
 * URL, otherwise the packaged default, and it fades in over 1.5 seconds. Both bundled databases
 * are copied from assets into the app's files directory, then the launch-screen info for this
 * store is requested with SplashLaunchCallback. Leaving the screen is up to SplashNavigationTask,
 * started on its own thread from onStart.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
	private RelativeLayout splashLayout;

	//加载启动屏相关
	private int storeId;
	UserSession settings;
	String cachedLaunchImage;
	String launchImageUrl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		
		//为了分享,初始化ShareSDK
		BenBenApplication.getInstance().addActivity(this);
        ShareSDK.initSDK(this);
        
		splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
		
		settings = UserSession.getInstance();
		cachedLaunchImage = settings.getCachedLaunchImage();
		launchImageUrl = settings.getLaunchImageUrl();
		
		// The cached value only decides whether a downloaded image is used; the bitmap itself
		// comes from launchImageUrl through ImageUtils.
		if (cachedLaunchImage == null) {
			splashLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.launcher_background));
		}else {
			if (launchImageUrl != null) {
				Bitmap bitmap = ImageUtils.loadBitmap(this, launchImageUrl);
				splashLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else {
				splashLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.launcher_background));
			}
		}
		
		
		//渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);
		aa.setDuration(1500);
		splashLayout.startAnimation(aa);
		
		//把地址数据库复制到应用目录
		copyAddressDb();
		//把完整的db文件copy过去
		copyMainDb();
		storeId = BenBenApplication.getInstance().storeId;
		requestLaunchScreen();
	}

	//加载启动屏相关
	private void requestLaunchScreen() {
			if (AppUtils.isNetworkAvailable(this)) {
				// 10000 ms timeout; with no network only a toast is shown, and the navigation
				// thread from onStart still runs.
				HttpUtils httpUtils = new HttpUtils(10000);
		        String url = "http://203.0.113.10/mobile/index.php?act=api_launch_screen&op=get_launch_screen&storeid="+storeId;
		        httpUtils.send(HttpMethod.GET,url,new SplashLaunchCallback(this));
			}else {
				AppUtils.showToast(this,"当前网络不可用,请检查网络!");
			}
	}

	//把地址数据库复制到应用目录
	private void copyAddressDb() {
		AssetManager am = getAssets();
		try {
			InputStream is = am.open("address.db");
			File dir = getFilesDir();
			File file = new File(dir,"address.db");
			// Copies only when the file is missing or empty, so an existing database is never
			// overwritten; the asset stream is opened either way and closed below.
			if (!file.exists() || file.length()<=0) {
				FileOutputStream fos = new FileOutputStream(file);
				int len = 0;
				byte[] buffer = new byte[512];
				// read returns -1 at the end; only len bytes of each 512-byte read are written, so
				// the last partial chunk is not padded.
				while ((len=is.read(buffer))!=-1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void copyMainDb() {
		AssetManager am = getAssets();
		try {
			InputStream is = am.open("main.db");
			File dir = getFilesDir();
			File file = new File(dir,"main.db");
			// Same rule as copyAddressDb: main.db is written once and left alone while it has
			// content.
			if (!file.exists() || file.length()<=0) {
				FileOutputStream fos = new FileOutputStream(file);
				int len = 0;
				byte[] buffer = new byte[512];
				while ((len=is.read(buffer))!=-1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
			}			
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the activity comes back to the foreground, and each time it
		// starts another navigation thread.
		new Thread(new SplashNavigationTask(SplashActivity.this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause below so the push library sees this screen's visibility.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}


}
