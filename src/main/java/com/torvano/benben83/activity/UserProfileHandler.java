/*
 * Applies profile data on the handler's thread. A message with what 1 carries a UserProfileBean:
 * its fields are copied into the activity, each non-empty text field is shown in its view, and the
 * avatar load is started. A message with what 2 carries the decoded avatar bitmap from
 * UserAvatarLoadThread and sets it on the avatar image.
 */
package com.torvano.benben83.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torvano.benben83.domain.UserProfileBean;

class UserProfileHandler extends Handler {

	final UserProfileActivity activity;
	private UserProfileBean profile;

	UserProfileHandler(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			profile = (UserProfileBean) msg.obj;
			if (profile != null) {
				activity.userId = profile.getMember_id();
				activity.avatarUrl = profile.getMember_avatar();
				activity.birthday = profile.getMember_birthday();
				activity.sex = profile.getMember_sex();
				activity.nickname = profile.getMember_nickname();
				activity.residence = profile.getMember_areainfo();
				activity.constellation = profile.getMember_constellation();
				activity.signature = profile.getMember_signature();
				
				if (activity.userId != null && !activity.userId.equals("")) {
				}
				// A null or empty value leaves the view's current text, so a field that comes back
				// blank keeps showing what was there before.
				if (activity.nickname != null && !activity.nickname.equals(""))
					activity.nicknameText.setText(activity.nickname);

				if (activity.sex != null && !activity.sex.equals(""))
					activity.sexText.setText(activity.sex);

				if (activity.birthday != null && !activity.birthday.equals(""))
					activity.birthdayText.setText(activity.birthday);

				if (activity.constellation != null && !activity.constellation.equals(""))
					activity.constellationText.setText(activity.constellation);

				if (activity.residence != null && !activity.residence.equals(""))
					activity.residenceText.setText(activity.residence);

				if (activity.signature != null && !activity.signature.equals(""))
					activity.signatureText.setText(activity.signature);

				// The avatar load is requested whatever avatarUrl holds, including null or empty,
				// unlike the text fields above.
				activity.loadAvatarImage(activity.avatarUrl);
			}
			break;

		case 2:
			Bitmap bitmap = (Bitmap) msg.obj;
			activity.avatarImage.setImageBitmap(bitmap);
			break;
		}
	}
}
