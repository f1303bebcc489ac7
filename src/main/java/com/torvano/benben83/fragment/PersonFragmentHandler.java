/*
 * Applies the results of the person fragment's network callbacks and loader threads to its views.
 * Message 11 carries a UserProfileBean: it fills the nickname, avatar URL and member id, then
 * starts the avatar load. Messages 12 and 13 carry decoded bitmaps for the avatar and the
 * background wall, and 14 carries the raw balance JSON. Other codes are ignored.
 */
package com.torvano.benben83.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class PersonFragmentHandler extends Handler{
		final PersonFragment fragment;

		PersonFragmentHandler(PersonFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message message) {
			
			Bitmap avatarBitmap = null;
			JSONObject jsonObject = null;
			String balance = null;
			switch (message.what) {
				case 11:
					UserProfileBean userProfile = (UserProfileBean) message.obj;
					if(null != userProfile){
						fragment.nickname = userProfile.getMember_nickname();
						// A missing, empty or "null" nickname falls back to the login username.
						if(null == fragment.nickname || fragment.nickname.equals("") || fragment.nickname.equals("null")){
							fragment.nicknameText.setText(fragment.username);
						}else{
							fragment.nicknameText.setText(fragment.nickname);
						}
						fragment.avatarUrl = userProfile.getMember_avatar();
						fragment.memberId = userProfile.getMember_id();
						fragment.loadAvatar(fragment.avatarUrl);
						
					}
					break;
					
				case 12:
					avatarBitmap = (Bitmap) message.obj;
					fragment.avatarView.setImageBitmap(avatarBitmap);
					break;
					
				case 13:
					Bitmap bgWallBitmap = (Bitmap) message.obj;
					fragment.bgWallEdit.setImageBitmap(bgWallBitmap);
					break;
				case 14:
					String jsString = (String) message.obj;
					try {
						jsonObject = new JSONObject(jsString);
						if("ok".equals(jsonObject.getString("result"))){
							balance = jsonObject.getString("datas");
							// An empty or "null" datas value shows 0.00 and leaves the balance
							// stored in UserSession unchanged.
							if("".equals(balance) || null == balance || balance.equals("null")){
								fragment.balanceText.setText("0.00");
							}else{
								// the formatted value is shown, the raw value is stored
								String formattedBalance = AppUtils.formatBalance(balance);
								fragment.balanceText.setText(formattedBalance);
								UserSession.getInstance().setBalance(balance);
							}
						}else{
							AppUtils.showToast(fragment.getActivity(),jsonObject.getJSONObject("datas").getString("errorText"));
							AppUtils.log("--11======errorText=huafei="+jsonObject.getJSONObject("datas").getString("errorText"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				default:
					break;
			}
		}
	}
