/*
 * Shows an outgoing-call screen for the number passed in the "callNum" extra. onCreate checks the
 * number (as a fixed-line number if it starts with "0", otherwise as a mobile number) and finishes
 * with a toast if the check fails. Otherwise it starts a looping ringback tone, registers for
 * phone-state broadcasts, POSTs the caller number, callee number and store id to the server, and
 * shows the contact name and location. The number, location and remark sit in static fields read
 * through static getters, and hungUp and CallPhoneReceiver.callActive are static flags shared with
 * other code.
 */
package com.torvano.benben83.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.receiver.CallPhoneReceiver;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.CallHelper;
import com.torvano.benben83.util.UserSession;
import com.torvano.benben83.core.prefs.AppPrefs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;

public class CallingActivity extends BaseActivity implements OnClickListener {
	/**
	 * Static, so it keeps the value from the last showCallInfo call after this screen is gone;
	 * read through getLocation.
	 */
	private static String location;
	/**
	 * Each onCreate overwrites callNumber; remark is not assigned in this class, so getRemark
	 * returns whatever other code stores there.
	 */
	static String callNumber,remark;
	/**
	 * Set to true only by the hang-up button; this class never resets it.
	 */
	public static boolean hungUp=false;
	private String selfNumber;
	
	@ViewInject(R.id.callerName)
	private TextView nameView;
	@ViewInject(R.id.callerNumber)
	private TextView locationView;
	@ViewInject(R.id.callStatus)
	TextView statusView;
	@ViewInject(R.id.callTimer)
	private Chronometer callTimer;
	@ViewInject(R.id.callhang_up)
	private ImageView hangupButton;
	TelephonyManager telephonyManager;
	MediaPlayer ringtonePlayer;
	private CallStateReceiver callStateReceiver;
	private CallPhoneReceiver phoneReceiver;
	
	private Vibrator vibrator;
	Timer timer;
	/**
	 * The handler is built with this activity so its messages can reach the screen's fields.
	 */
	Handler handler=new CallingHandler(this);
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_calling);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		ViewUtils.inject(this);// 注入视图
		callNumber = getIntent().getStringExtra("callNum");//接收要拨打的号码
		// For example, "01012345678" goes to the fixed-line check and "13800000000" goes to the
		// mobile check.
		if (callNumber.startsWith("0")){//起始为0 认为是固定电话
			if(!AppUtils.isFixedLineNumber(callNumber)){//如果格式错误 就提示结束此页面
				Toast.makeText(context, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
				finish();
				// finish() does not stop onCreate, so this return keeps the ringback, receiver
				// registration and server request from running for a rejected number.
				return;
			}
		}else {//起始不为0 则认为是手机号码
			if(!AppUtils.isMobileNumber(callNumber)){//判断格式是否正确，不正确就结束此页面
				Toast.makeText(context, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		playRingback();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// A priority of -2 ranks this filter below the default priority of 0 when the broadcast is
		// delivered in order.
		intentfilter.setPriority(-2);
		callStateReceiver = new CallStateReceiver(this);
		registerReceiver(callStateReceiver, intentfilter);
		registerReceiver(phoneReceiver, intentfilter);
		sendCallRequest();//发起请求，建立链路
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		setupWindow();
		showCallInfo();//显示通话信息
		// These static flags mark a call as in progress and not yet answered, for code outside
		// this screen to read.
		CallPhoneReceiver.callActive = true;//将此设为通话状态
		AppPrefs.callAnswered=false;
		// The player is null when creating it failed in playRingback, so the listener is attached
		// only to a real player.
		if(ringtonePlayer!=null){
			ringtonePlayer.setOnCompletionListener(new CallEndListener(this));//监听铃声播放完毕
		}
	}
	/**
	 * Sends the request only when a network is available, with a 10-second connection timeout.
	 * Otherwise it shows a toast and sends nothing, so no call is set up.
	 */
	private void sendCallRequest() {
		if(AppUtils.isNetworkAvailable(context)){
			HttpUtils httpUtils=new HttpUtils(10000);
			RequestParams params=new RequestParams();
			selfNumber=UserSession.getInstance().getPhoneNumber();	
			params.addBodyParameter("initiative_call", selfNumber);
			Log.e("initiative_call", selfNumber);
			params.addBodyParameter("passive_call", callNumber);
			Log.e("passive_call", callNumber);
			// The store id is concatenated onto an empty string, so a numeric id such as 42 is
			// sent as "42".
			params.addBodyParameter("storeid", ""+BenBenApplication.getInstance().storeId);
			httpUtils.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10/shop/index.php?act=phone_vos&op=callWithBack",
					params,new CallStatusCallback(this));
			
		}else{
			AppUtils.showToast(context, "请检查网络连接!");	
		}
		
	}
	private void showCallInfo() {
		hangupButton.setOnClickListener(this);
		//contact info
		String name=CallHelper.getContactName(context,callNumber);
		Log.e("----name---", name);
		nameView.setText(name);
		// Kept in the static field so getLocation returns it while this screen is open.
		location=AppUtils.getNumberLocation(callNumber);
		locationView.setText(location);
		startUpdateThread();
	}
	/**
	 * 启动更新线程
	 */
	private void startUpdateThread(){
		new CallAddressThread(this).start();
	}
	public static String getLocation() {
		return location;
	}
	public static String getCallNumber() {
		return callNumber;
	}
	public static String getRemark() {
		return remark;
	}
	
	/**
	 * 播放等待铃声
	 */
	final void playRingback(){
		try{
			if(ringtonePlayer==null){
				ringtonePlayer=MediaPlayer.create(context, R.raw.ringback);
				ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				ringtonePlayer.setVolume(0, 0.1f);
				ringtonePlayer.setLooping(true);
				ringtonePlayer.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 停止播放
	 */
	public void stopRingback(){
		// stop() can throw IllegalStateException if the player is in the wrong state. Catching it
		// lets release() still run.
		if(ringtonePlayer!=null){
			try{
				ringtonePlayer.stop();
			}catch(IllegalStateException exep){
				exep.printStackTrace();
			}
			ringtonePlayer.release();
		}
	}
	/**
	 * Stops the on-screen timer and posts a FinishActivityRunnable to run 1000 ms later on the
	 * calling thread's looper.
	 */
	public void onCallEnded(){
		callTimer.stop();
		Handler handler = new Handler();
	    handler.postDelayed(new FinishActivityRunnable(this), 1000);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.callhang_up:
			// Set before finish so other code that reads the flag sees a user hang-up.
			hungUp=true;
			// A 100 ms vibration gives touch feedback for the hang-up.
			vibrator.vibrate(100);
			stopRingback();
			finish();
			break;
		}
	}
	/**
	 * Builds a dialog that can't be cancelled, so the only way out is the button handled by
	 * CancelCallListener.
	 */
	final void showAlert(String msg){
		Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
	    .setPositiveButton("知道了", new CancelCallListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling and nulling the timer means onPause and onDestroy never cancel the same timer
		// twice.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ringtonePlayer!=null){
			stopRingback();
			// Setting the field to null lets playRingback create a new player if it is called
			// again.
			ringtonePlayer=null;
		}
		// The field is null when onCreate returned early for a bad number. The guard avoids
		// unregistering a receiver that was never registered, which would throw
		// IllegalArgumentException.
		if(callStateReceiver!=null){
			unregisterReceiver(callStateReceiver);
		}
		if(phoneReceiver!=null){
			unregisterReceiver(phoneReceiver);
			super.onDestroy();
		}
		
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
}
