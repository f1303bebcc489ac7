/*
 * Runs one video call, outgoing or incoming as the isComingCall extra says, on top of state
 * inherited from CallActivity such as statusText, callTimer, soundPool, ringtone and callState.
 * onCreate wires the remote and local surfaces to EMVideoCallHelper and a VideoStreamController
 * and registers a call state listener. It then either loops a ringback tone, or rings and asks the
 * server to add the caller as a friend. The buttons drive answer, reject and hang up through
 * EMChatManager, and a failure there saves a call record and closes the screen. onDestroy clears
 * the global video calling flag and releases the surfaces.
 */
package com.torvano.benben83.activity;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMVideoCallHelper;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.VideoStreamController;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.UUID;

/**
 * 视频通话页面
 * 
 */
public class VideoCallActivity extends CallActivity implements View.OnClickListener {


    private LinearLayout callControls;
    private ImageView micButton;
    ImageView cameraButton;
    private Button hangupButton;
    private Button rejectButton;
    private Button answerButton;
    private LinearLayout incomingLayout;
    private String nick;
    private LinearLayout topBar;
    private LinearLayout bottomBar;
    private TextView hintText;

    private RelativeLayout localVideoContainer;
    private SurfaceView localSurfaceView;
    private SurfaceHolder localHolder;
    /**
     * Static, so it is shared across instances; onDestroy nulls it.
     */
    private static SurfaceView remoteSurfaceView;
    private SurfaceHolder remoteHolder;
    
    /**
     * Tracks mute state locally; each tap flips the icon and the AudioManager microphone flag
     * together.
     */
    private boolean micMuted;
    private boolean isActive = true;
    String easemobUsername;
    
    EMVideoCallHelper videoHelper;
    VideoStreamController videoController;

	TextView nickText;
	RelativeLayout rootLayout;
	boolean cameraOff;

	/**
	 * Store id from the application, used to convert the peer username and sent with the
	 * add-friend request.
	 */
	private int storeId;


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes at once instead of running a second call setup.
        if (savedInstanceState != null) {
            finish();
        } else {
            setContentView(com.torvano.benben83.R.layout.activity_videocall);
            storeId = BenBenApplication.getInstance().storeId;
            
            // Set before any setup and cleared in onDestroy, so the flag covers this activity's
            // whole life.
            BenBenHelper.getInstance().isVideoCalling = true;
            
            // Lets the call screen appear over the lock screen, wake the display and keep it on
            // while the call lasts.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            statusText = (TextView) findViewById(com.torvano.benben83.R.id.tv_is_canceled);
            incomingLayout = (LinearLayout) findViewById(com.torvano.benben83.R.id.ll_coming_call);
            
            rootLayout = (RelativeLayout)findViewById(com.torvano.benben83.R.id.root_layout);

            //内容区域
            // 对方图像,本人含于其上
            remoteSurfaceView = (SurfaceView) findViewById(com.torvano.benben83.R.id.surface_remote);

            rejectButton = (Button) findViewById(com.torvano.benben83.R.id.btn_refuse_call);
            answerButton = (Button) findViewById(com.torvano.benben83.R.id.btn_answer_call);
            hangupButton = (Button) findViewById(com.torvano.benben83.R.id.btn_hangup_call);
            // controls
            micButton = (ImageView) findViewById(com.torvano.benben83.R.id.iv_mute);
            cameraButton = (ImageView) findViewById(com.torvano.benben83.R.id.iv_cameraoff);
            
            statusText = (TextView)findViewById(com.torvano.benben83.R.id.tv_is_canceled);
            nickText = (TextView)findViewById(com.torvano.benben83.R.id.tv_nick);
            callTimer = (Chronometer) findViewById(com.torvano.benben83.R.id.chronometer);
            
            callControls = (LinearLayout) findViewById(com.torvano.benben83.R.id.ll_control);
            // 自己的图像
            localVideoContainer = (RelativeLayout) findViewById(com.torvano.benben83.R.id.local_video_container);
            
            topBar = (LinearLayout)findViewById(com.torvano.benben83.R.id.linearLayout1);
            bottomBar = (LinearLayout)findViewById(com.torvano.benben83.R.id.linearLayout3);
    
            
            hintText  = (TextView) findViewById(com.torvano.benben83.R.id.textView1);

            rejectButton.setOnClickListener(this);
            answerButton.setOnClickListener(this);
            hangupButton.setOnClickListener(this);
            micButton.setOnClickListener(this);
            cameraButton.setOnClickListener(this);
            rootLayout.setOnClickListener(this);

            callID = UUID.randomUUID().toString();
            isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
            username = getIntent().getStringExtra("username");
            // The fallback display name and the add-friend request use this converted name rather
            // than the raw extra.
            easemobUsername = AppUtils.convertUsername(username, storeId);
    
            localSurfaceView = (SurfaceView) findViewById(com.torvano.benben83.R.id.local_surface);
            // The local preview is drawn above the full-screen remote surface that contains it.
            localSurfaceView.setZOrderMediaOverlay(true);
            localSurfaceView.setZOrderOnTop(true);
            localHolder = localSurfaceView.getHolder();
            
            videoHelper = EMVideoCallHelper.getInstance();
            videoController = new VideoStreamController(videoHelper,localHolder);
            
            remoteHolder = remoteSurfaceView.getHolder();
            
            videoHelper.setSurfaceView(remoteSurfaceView);

            localHolder.addCallback(new LocalSurfaceCallback(this));            
            remoteHolder.addCallback(new RemoteSurfaceCallback(this)); 
            
            // Registered during onCreate, before any ringing or answering, so CallStateHandler
            // receives call state changes from the start.
            registerCallStateListener();

            if (!isInComingCall) {//outgoing call
                nick = getIntent().getStringExtra("nick");
                // A missing nick, or the literal text null, falls back to the converted username.
                if(TextUtils.isEmpty(nick) || "null".equals(nick)) {
					nickText.setText(easemobUsername);
                }else {
					nickText.setText(nick);
                }
                
                soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
                outgoing = soundPool.load(this, com.torvano.benben83.R.raw.benben_call, 1);
                //更新界面
                incomingLayout.setVisibility(View.INVISIBLE);
                hangupButton.setVisibility(View.VISIBLE);
                statusText.setText(com.torvano.benben83.R.string.calling);
                // The ringback starts 300 ms later and loops without end (loop -1) at 0.3 volume
                // until hang up stops streamId.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        streamId = soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1f);
                    }
                }, 300);
            } else { // incomming call
            	// The add-friend GET is sent only when a network is available, and its outcome
            	// goes to AddFriendCallback; the call continues either way.
            	if(AppUtils.isNetworkAvailable(this)) {
					//调用接口，添加对方好友
					HttpUtils httpUtils =new HttpUtils();
					String url = "http://203.0.113.10/mobile/index.php?act=chat&op=add_friend&" +
							"username=" + easemobUsername + "&storeid=" + storeId;
					httpUtils.send(HttpMethod.GET, url,
							new AddFriendCallback(this));
				}

                // The controls and the local preview stay hidden until the call is answered.
                callControls.setVisibility(View.INVISIBLE);
                localSurfaceView.setVisibility(View.INVISIBLE);
                
                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // Ringing uses ringtone mode with the speaker on.
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                audioManager.setSpeakerphoneOn(true);
                ringtone = RingtoneManager.getRingtone(this, ringUri);
                ringtone.play();
            }
        }
    }

    void registerCallStateListener() {
        callStateListener = new CallStateHandler(this);
        EMChatManager.getInstance().addCallStateChangeListener(callStateListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case com.torvano.benben83.R.id.root_layout:
            // Tapping the video shows or hides both bars together, and only while callState is
            // NORMAL.
            if(callState == CallState.NORMAL) {
	            if(bottomBar.getVisibility() == View.VISIBLE) {
	            	bottomBar.setVisibility(View.GONE);
	            	topBar.setVisibility(View.GONE);
	            }else {
	            	bottomBar.setVisibility(View.VISIBLE);
	            	topBar.setVisibility(View.VISIBLE);
	            }
            } 
        	break;
        case com.torvano.benben83.R.id.iv_mute:
            if (micMuted) {
                micButton.setImageResource(com.torvano.benben83.R.drawable.mic_on);
                audioManager.setMicrophoneMute(false);
                micMuted = false;
            } else {
                micButton.setImageResource(com.torvano.benben83.R.drawable.mic_off);
                audioManager.setMicrophoneMute(true);
                micMuted = true;
            }
            break;
        case com.torvano.benben83.R.id.iv_cameraoff:
        	if (cameraOff) {
                cameraButton.setImageResource(com.torvano.benben83.R.drawable.camera_on);
                this.turnOffSpeaker();
                cameraOff = false;
            } else {
                cameraButton.setImageResource(com.torvano.benben83.R.drawable.camera_off);
                this.turnOnSpeaker();
                cameraOff = true;
            }
        	break;
        case com.torvano.benben83.R.id.btn_refuse_call:
            // Disabled at once so a second tap cannot reject twice. The screen closes here only if
            // rejectCall throws.
            rejectButton.setEnabled(false);
            if (ringtone != null)
                ringtone.stop();
            try {
                EMChatManager.getInstance().rejectCall();
            } catch (Exception e1) {
                e1.printStackTrace();
                saveCallRecord(1);
                finish();
            }
            callState = CallState.REFUESD;
            break;
        case com.torvano.benben83.R.id.btn_answer_call:
            answerButton.setEnabled(false);
            if(ringtone!=null) ringtone.stop();
            // Only an incoming call is answered here. answerCall, capture and speaker run in that
            // order; if any of them throws, a record is saved and return skips the layout switch.
            if(isInComingCall){
                try {
                	statusText.setText("正在接听...");
                    EMChatManager.getInstance().answerCall();//接通电话
                    videoController.startCapture(true);
                    this.turnOnSpeaker();
                    cameraButton.setImageResource(com.torvano.benben83.R.drawable.camera_off);
                    answered = true;
                    // cameraOff starts true after answering, matching the camera_off icon set just
                    // above.
                    cameraOff = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    saveCallRecord(1);
                    finish();
                    return;
                }
            }
            
            //更新界面
            incomingLayout.setVisibility(View.INVISIBLE);
            hangupButton.setVisibility(View.VISIBLE);
            callControls.setVisibility(View.VISIBLE);
            localSurfaceView.setVisibility(View.VISIBLE);
            
            break;
        case com.torvano.benben83.R.id.btn_hangup_call:
            // Stops the looping ringback, freezes the timer and marks callEnded before endCall. If
            // endCall throws, a record is saved and the screen closes here.
            hangupButton.setEnabled(false);
            if(soundPool!=null)
                soundPool.stop(streamId);
            callTimer.stop();
            callEnded = true;
            statusText.setText(getResources().getString(com.torvano.benben83.R.string.hanging_up));
            try {
                EMChatManager.getInstance().endCall();
            } catch (Exception e) {
                e.printStackTrace();
                saveCallRecord(1);
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
    	
        BenBenHelper.getInstance().isVideoCalling = false;
        
        // Errors during release are swallowed so super.onDestroy still runs. Nulling the static
        // remoteSurfaceView keeps it from outliving this screen.
        try {
        	videoHelper.setSurfaceView(null);
        	videoController.stopCapture();
            remoteSurfaceView = null;
            videoController = null;
		} catch (Exception e) {
			
		}
        
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        EMChatManager.getInstance().endCall();
        // The timer text is read as the call duration before the record is saved, so it must still
        // hold the elapsed time at this point.
        callDuration = callTimer.getText().toString();
        saveCallRecord(1);
        finish();
    }
}
