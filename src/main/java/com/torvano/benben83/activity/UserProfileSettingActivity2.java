/*
 * Lets the user edit their chat profile and submit it to the server. onCreate reads the current
 * values from intent extras into String fields and their TextViews. Each row opens a setting
 * screen, the birthday dialog or the avatar source dialog, and onActivityResult writes the
 * returned value back into the same field and view. The avatar path runs from gallery or camera to
 * crop, then to a downsampled, rotated decode whose Base64 form is what gets uploaded. Save posts
 * every field in one request; only an ok reply notifies contacts, stores the profile locally and
 * returns the values to the caller.
 */
package com.torvano.benben83.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.torvano.benben83.R;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.DialogFactory;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置资料页面
 * 
 */
@ContentView(R.layout.activity_profile_setting2)
public class UserProfileSettingActivity2 extends BaseActivity implements
        View.OnClickListener {
	
	/*
	 * 涉及到服务器用户资料的数据成员使用服务器接口要求的数据类型(String类型)
	 * 
	 * */

    @ViewInject(R.id.avatar)
    private RelativeLayout avatarLayout;
    @ViewInject(R.id.nickname)
    private RelativeLayout nicknameLayout;
    @ViewInject(R.id.sex)
    private RelativeLayout sexLayout;
    @ViewInject(R.id.constellation)
    private RelativeLayout constellationLayout;
    @ViewInject(R.id.birthday)
    private RelativeLayout birthdayLayout;
    @ViewInject(R.id.residence)
    private RelativeLayout residenceLayout;
    @ViewInject(R.id.signature)
    private RelativeLayout signatureLayout;
    @ViewInject(R.id.image1)
	private ImageView avatarView;
    @ViewInject(R.id.nickname_value)
    private TextView nicknameView;
    @ViewInject(R.id.sex_value)
    private TextView sexView;
    @ViewInject(R.id.constellation_value)
    private TextView constellationView;
    @ViewInject(R.id.birthay_value)
	TextView birthdayView;
    @ViewInject(R.id.residence_value)
    private TextView residenceView;
    @ViewInject(R.id.signature_value)
    private TextView signatureView;
    
    @ViewInject(R.id.buttonSaveProfileSetting)
    private Button saveButton;

	/**
	 * userId and userName come only from the launching intent and are sent unchanged with every
	 * upload; userId also names the avatar file after a crop.
	 */
	private String userId;
	private String userName;
	private String sex;
	private String nickname;
	private String constellation;
	protected String birthday;
	private String residence;
	private String signature;// 用户签名
	/**
	 * Holds a file name, not a full address: it is appended to the server avatar path, sent to
	 * contacts as avatarName and stored in the profile. A crop replaces it with userId plus .jpg.
	 */
	private String avatarUrl;
	/**
	 * Base64 of the current avatar bitmap, used both as the useravatar upload field and as the
	 * useravatar result extra. It stays null when neither the initial load nor a crop produced a
	 * bitmap.
	 */
	private String avatarEncoded;
	private Bitmap avatarBitmap = null;
	/**
	 * avatarBytes and avatarRemoteUrl are set only after a crop, and they are handed to
	 * ImageUtils.cacheImage when a save succeeds.
	 */
	private byte[] avatarBytes;
	private String avatarRemoteUrl;
	/**
	 * Created when Save is tapped with a network available. Both the failure callback and
	 * handleSaveResponse dismiss it, so both rely on Save having run first.
	 */
	ProgressDialog progressDialog;
    private UserProfileStore profileStore;

    private final String uploadUrl = "http://203.0.113.10/mobile/index.php?act=chat&op=set_member_info";
    
    // 请求码
    private static final int REQUESTCODE_PICK = 1001;
    private static final int REQUESTCODE_TAKE = 1002;
    private static final int REQUESTCODE_CUTTING = 1003;
    
    /**
     * Target file handed to the camera. After capture the photo is read from this path, not from
     * the result intent.
     */
    protected File cameraFile;

    Uri imageUri;
    
    private boolean profileSaved = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");

		profileStore = UserProfileStore.getInstance();
		
		populateProfile();
		
		bindClickListeners();
    }

    private void populateProfile(){
	    nickname = getIntent().getStringExtra("nickname_user");
		sex =getIntent().getStringExtra("sex_user");
		constellation = getIntent().getStringExtra("constellation_user");
		birthday = getIntent().getStringExtra("birthday_user");
		residence = getIntent().getStringExtra("residence_user");
		signature = getIntent().getStringExtra("signature_user");
		avatarUrl = getIntent().getStringExtra("avatarurl_user");

		nicknameView.setText(nickname);
		sexView.setText(sex);
		constellationView.setText(constellation);
		birthdayView.setText(birthday);
		residenceView.setText(residence);
		signatureView.setText(signature);
		// Only a non-null avatar name triggers a load. The bitmap is also encoded at once, so a
		// save without a new crop still resends the existing avatar.
		if(avatarUrl != null) {//服务器图片地址
			String remoteUrl = "http://203.0.113.10/data/upload/mobile/useravatar/" + avatarUrl;
			avatarBitmap = ImageUtils.loadBitmap(context, remoteUrl);
			if (avatarBitmap != null) {
				//获取原始图片的base64字符串,用于上传服务器
				avatarEncoded = ImageUtils.bitmapToBase64(avatarBitmap);
				avatarView.setImageBitmap(avatarBitmap);
			}
		}
		
	}
    
    private void bindClickListeners() {
        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
		constellationLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
        residenceLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
       
    }

    @Override
    public void onClick(View v) {
        // The text screens use request codes 1 for nickname, 2 for constellation, 3 for residence,
        // 4 for signature and 5 for sex. onActivityResult matches these same numbers, so a new
        // screen needs a free code in both places.
        switch (v.getId()) {
        case R.id.avatar:
        	//显示头像来源对话框
        	showAvatarSourceDialog();
            break;
        case R.id.nickname:
            Intent intent = new Intent(this, NicknameSettingActivity.class);
            startActivityForResult(intent, 1);
            break;
        case R.id.signature:
            intent = new Intent(this, SignatureSettingActivity.class);
            startActivityForResult(intent, 4);
            break;
        case R.id.residence:
            intent = new Intent(this, ResidenceSettingActivity.class);
            startActivityForResult(intent, 3);
            break;
        case R.id.sex:
            intent = new Intent(this, SexSettingActivity.class);
            startActivityForResult(intent, 5);
            break;
		case R.id.constellation:
			intent = new Intent(this, ConstellationSettingActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.birthday:
			showBirthdayPicker();
			break;
		case R.id.buttonSaveProfileSetting:
			// Without a network nothing is shown or sent. With one, the dialog opens before the
			// request, so both callbacks always have a dialog to dismiss.
			if(AppUtils.isNetworkAvailable(getBaseContext())){
				progressDialog = DialogFactory.showProgressDialog(UserProfileSettingActivity2.this,
						"正在提交数据");
				uploadProfile();
			}else{
				AppUtils.showToast(context, "请检查网络设置");
			}
			break;
        default:
            break;
        }
    
    }
    
    /**
     * 通知联系人：昵称、头像发生改变
     */
    private void broadcastProfileChange(){
        // One CMD message is built per contact rather than one shared message, because each
        // message carries its recipient both as receipt and as the username attribute.
        try{
      		List<String> contactUsernames = EMContactManager.getInstance().getContactUserNames();
      		for(String name : contactUsernames){
      			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
    			CmdMessageBody body = new CmdMessageBody("NOTIFY_FRIENDS_AVATAR_AND_NICKNAME_CHANGES");
    			if(message != null){
    			    message.setReceipt(name);
    			    // A null nickname is sent as an empty string so the attribute is always
    			    // present. avatarName is left out when no avatar name is known.
    			    if(nickname!=null){
    			        message.setAttribute("nickname", nickname);
    			    }
    			    else{
    			        message.setAttribute("nickname", "");
    			    }
    			    if(avatarUrl !=null){
    			    	message.setAttribute("avatarName", avatarUrl);
    			    }
    			    message.setAttribute("username", name);
    			    message.addBody(body);
    			}
    
    			// The empty callback ignores each send's outcome. The surrounding catch covers
    			// EaseMobException, which ends the whole loop.
    			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
    				
    				@Override
    				public void onSuccess() {
    				}
    				
    				@Override
    				public void onProgress(int progress, String status) {
    				}
    				
    				@Override
    				public void onError(int code, String message) {
    				}
    			});
      		}
    
    	} catch (EaseMobException e1) {
    		e1.printStackTrace();
    	}
    }

    @Override
    public void back(View view) {
		finish();
    }

    private void uploadProfile(){
        // 10000 is passed to the xUtils HttpUtils constructor as its connection timeout in
        // milliseconds.
        HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId);
		params.addBodyParameter("username", userName);
		params.addBodyParameter("usersex", sex);
		params.addBodyParameter("usernick", nickname);
		params.addBodyParameter("userconstellation", constellation);
		params.addBodyParameter("userbirthday", birthday);
		params.addBodyParameter("userareainfo", residence);
		params.addBodyParameter("usersignature", signature);
		params.addBodyParameter("useravatar", avatarEncoded);
		
		httpUtils.send(HttpMethod.POST, uploadUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success here only means an HTTP response arrived; handleSaveResponse
						// decides from the body whether the save was accepted.
						handleSaveResponse(responseInfo.result);
					}
					
					@Override
					public void onFailure(HttpException error, String arg1) {
						progressDialog.dismiss();
						AppUtils.showToastInActivity(UserProfileSettingActivity2.this, "服务器繁忙,请稍候再试");
					}
				});
	}
    
    /**
     * Expects JSON whose result is ok. Any other result reads datas.errorText and shows it as a
     * toast. A body that is not JSON, or lacks result or datas.errorText, falls into the catch and
     * shows the generic busy message. The dialog is dismissed first, so every path closes it.
     */
    public void handleSaveResponse(String response) {
		progressDialog.dismiss();
		try {
			JSONObject jobj = new JSONObject(response);
			if (jobj.getString("result").equals("ok")) {
				AppUtils.showToastInActivity(this, "保存成功");
				// Contacts are notified only after the server accepted the change, so they never
				// receive a nickname or avatar name the server rejected.
				broadcastProfileChange();
				
				//更新缓存中的用户信息
		    	UserProfileBean userProfile = new UserProfileBean();
		    	
		    	userProfile.setMember_name(userName);
		    	userProfile.setMember_id(userId);
		    	userProfile.setMember_nickname(nickname);
		    	userProfile.setMember_signature(signature);
		    	userProfile.setMember_sex(sex);
		    	userProfile.setMember_constellation(constellation);
		    	userProfile.setMember_birthday(birthday);
		    	userProfile.setMember_areainfo(residence);
		    	userProfile.setMember_avatar(avatarUrl);

		        //更新用户缓存信息时，同时在缓存中记录本地图片
		    	UserSession.getInstance().setLastUpdateTime(System.currentTimeMillis());
		    	// The cached profile is replaced as a whole and then persisted, right after the
		    	// last update time is stamped.
		    	profileStore.setUserProfile(userProfile);
		    	//保存数据到本地共享参数
		    	profileStore.saveToPreferences();

		    	// The local image cache is keyed by the same remote address that populateProfile
		    	// loads avatars from, so a later load can reuse the cropped image.
		    	ImageUtils.cacheImage(context, avatarBytes, avatarRemoteUrl);
		    	
		    	
		    	profileSaved = true;
		    	
				//返回修改的用户资料信息
				Intent intent = new Intent();
				// The caller receives the Base64 image rather than the file name, alongside the
				// text values as they were saved.
				intent.putExtra("useravatar", avatarEncoded);
				intent.putExtra("usernick", nickname);
				intent.putExtra("usersex", sex);
				intent.putExtra("userconstellation", constellation);
				intent.putExtra("usersignature", signature);
				intent.putExtra("userareainfo", residence);
				intent.putExtra("userbirthday", birthday);
				
				setResult(RESULT_OK, intent);
				finish();
			} else {
				JSONObject json = jobj.getJSONObject("datas");
				String errorText = json.getString("errorText");
				
				AppUtils.log(errorText);
				AppUtils.showToastInActivity(this, errorText);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showToastInActivity(this, "服务器繁忙,请稍候再试");
		}
	}
	
	/**
	 * The date passed to the constructor is only a starting value; updateDate below replaces it
	 * with Calendar's current year, zero-based month and day, so the dialog opens on today.
	 */
	private void showBirthdayPicker() {
		
		BirthdayPickerDialog d = new BirthdayPickerDialog(this,this,new BirthdayPickerDialog.OnDateSetListener(){

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				
				// The picker's month is zero-based, so one is added and no zero padding is
				// applied: month index 2 and day 5 in year Y give Y-3-5. The value stays in the
				// field and view until Save uploads it.
				String date = "" + year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth;
				
				UserProfileSettingActivity2.this.birthday = date;
				
				birthdayView.setText(UserProfileSettingActivity2.this.birthday);
			}
		},2016,1,20);

		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		d.updateDate(year,month,day);
		
		d.show();
	}
	/**
	 * 头像来源对话框
	 */
	public void showAvatarSourceDialog() {
		String[] items = { "相册", "相机"};
		new AlertDialog.Builder(this)
			.setTitle("图片来源")
			.setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						// which follows the order of items: index 0 is the gallery and index 1 is
						// the camera.
						switch (which) {
						case 0:
							// 从图库获取图片
							Intent pickIntent;
							// Below KitKat a generic image GET_CONTENT is used. From KitKat on,
							// ACTION_PICK on the external MediaStore images is used, and
							// onActivityResult resolves its URI to a file path.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
								pickIntent.setType("image/*");
							} else {
								pickIntent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							}
							startActivityForResult(pickIntent, REQUESTCODE_PICK);
							break;
						case 1:
							// 拍照，照片保存到相机目录
							cameraFile = new File(getDcimDirectory(),
									System.currentTimeMillis() + ".jpg");
							// Each photo gets a millisecond-stamped name in public DCIM, and
							// mkdirs creates that folder if it is missing so the camera has
							// somewhere to write.
							cameraFile.getParentFile().mkdirs();
							Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
							startActivityForResult(takeIntent, REQUESTCODE_TAKE);
							break;
						default:
							break;
						}
						// The dialog is closed after either choice, once the request has been
						// started.
						dialog.dismiss();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								arg0.dismiss();
							}
						}).create().show();
	}



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);

	    // For a gallery result, a file URI is used directly. Any other URI is resolved to a path
	    // through the MediaStore DATA column of its first row, and that path is sent to crop.
	    if(requestCode == REQUESTCODE_PICK) {
			if (resultCode == RESULT_OK) {
				String picPath;
				if ("file".equals(intent.getData().getScheme())) {
					picPath = intent.getData().getPath();
				} else {
					String[] column = {MediaStore.Images.Media.DATA};
					Cursor cursor = this.getContentResolver().
							query(intent.getData(), column, null, null, null);
					cursor.moveToFirst();
					picPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();
				}
				ImageUtils.cropImage(context, Uri.fromFile(new File(picPath)));
			} else {
				Toast.makeText(UserProfileSettingActivity2.this, "选择图片失败,请重新选择", Toast.LENGTH_SHORT).show();
			}
	
	    } else if (requestCode == REQUESTCODE_TAKE && resultCode == RESULT_OK) {
	            // 用户头像
	            if (cameraFile == null) {
	                AppUtils.showToast(context, "拍照失败,请重试");
	                return;
	            }
	            // The photo is scanned into the gallery before cropping. Both the gallery and
	            // camera branches end in ImageUtils.cropImage, and the branch below handles a
	            // REQUESTCODE_CUTTING result.
	            String photoPath = cameraFile.getAbsolutePath();
	            scanMediaFile(photoPath);// 刷新图库
	            imageUri = Uri.fromFile(new File(photoPath));
	            ImageUtils.cropImage(context, imageUri);
	    } else if (requestCode == REQUESTCODE_CUTTING && resultCode == RESULT_OK) {
	
	        //获取截图后的图片到Bitmap
	        Bitmap croppedBitmap = intent.getParcelableExtra("data");
	        // A bitmap carried in the result overwrites the crop file. Either way, the image is
	        // then read back from getCropImagePath.
	        if(croppedBitmap != null) {
		        //保存图片到本地目录，覆盖原来的截图图片
		        ImageUtils.saveBitmap(context, croppedBitmap);
	        }
	        
	        //重新加载图片
	        String cropImagePath = ImageUtils.getCropImagePath(context);
	        // Two-pass decode: the first pass only measures, then inSampleSize is chosen so
	        // neither side is much over 1024 pixels. A 3000 by 2000 crop gives max(2.93, 1.95),
	        // ceiling 3; an 800 by 600 crop gives 0.78, ceiling 1, so it decodes at full size.
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inJustDecodeBounds = true;
	        avatarBitmap = BitmapFactory.decodeFile(cropImagePath, opts);
	        opts.inSampleSize = Math.max(1, (int) Math.ceil(Math.max(
	                (double) opts.outWidth / 1024f,
	                (double) opts.outHeight / 1024f)));
	        opts.inJustDecodeBounds = false;
	        avatarBitmap = BitmapFactory.decodeFile(cropImagePath, opts);
	        // The rotation is read from the crop file itself and applied to the decoded bitmap, so
	        // the displayed and uploaded image carry the rotation the file records.
	        int degree = ImageUtils.readPictureDegree(cropImagePath);
	        // 图片选择拍照或者摄像有的手机会自动旋转照片
	        if (degree != 0) {
	            // 旋转图片
	            avatarBitmap = ImageUtils.rotateBitmap(avatarBitmap, degree);
	        }
	        
	        avatarView.setImageBitmap(avatarBitmap);
	
	        //获取原始图片的base64字符串,用于上传服务器
	        avatarEncoded = ImageUtils.bitmapToBase64(avatarBitmap);
	        //原始图片的字节数组,用于上传服务器
	        avatarBytes = ImageUtils.base64ToBytes(avatarEncoded);
	        // The avatar name is fixed per user, so a new avatar keeps the same name and remote
	        // address. It becomes part of the stored profile only after a later successful save.
	        avatarUrl = userId + ".jpg";
	        //服务器图片地址
	        avatarRemoteUrl = "http://203.0.113.10/data/upload/mobile/useravatar/" + avatarUrl;
	
	    } else if (requestCode == 1 && resultCode == RESULT_OK) {// 更改昵称
	            // Each text setting result copies one extra into its field and view. A cancelled
	            // result changes nothing, since every branch requires RESULT_OK.
	            nickname = intent.getStringExtra("nickname");
	            nicknameView.setText(nickname);
	
	    } else if (requestCode == 2 && resultCode == RESULT_OK) {// 设置星座
	            constellation = intent.getStringExtra("constellation");
	            constellationView.setText(constellation);
	
	    } else if (requestCode == 3 && resultCode == RESULT_OK) {// 设置地区
	            residence = intent.getStringExtra("residence");
	            residenceView.setText(residence);
	
	    } else if (requestCode == 4 && resultCode == RESULT_OK) {   // 设置个性签名
	            signature = intent.getStringExtra("signature");
	
	            signatureView.setText(signature);
	
	    } else if (requestCode == 5 && resultCode == RESULT_OK) {
	            sex = intent.getStringExtra("sex");
	            sexView.setText(sex);
	    }
    }

    /**
     * 刷新图库
     */
    private void scanMediaFile(String path) {
        // After the scanner indexes the file, its content URI is also broadcast with
        // ACTION_MEDIA_SCANNER_SCAN_FILE.
        MediaScannerConnection.scanFile(this, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        sendBroadcast(mediaScanIntent);
                    }
                });
    }

    public String getDcimDirectory() {
        // Camera photos go to the shared DCIM directory on external storage, not to app storage.
        return Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DCIM).getAbsolutePath();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
