// Stand-in for the Easemob chat UI kit (com.easemob.easeui.utils): message digests and contact initials.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;

import net.sourceforge.pinyin4j.PinyinHelper;

public class EaseCommonUtils {
	/** A one-line text for a message: its text, or a tag for other kinds. */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			String text = message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "";
			if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
				return "[语音通话]" + text;
			} else if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
				return "[视频通话]" + text;
			} else if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
				return "[动画表情]";
			}
			return text;
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		case FILE:
			return "[文件]";
		default:
			return "";
		}
	}

	/** Sets the user's initial letter (A-Z from the nick, Chinese by pinyin) or "#". */
	public static void setUserInitialLetter(EaseUser user) {
		String name = user.getNick();
		String letter = "#";
		if (name != null && name.length() > 0) {
			char c = name.charAt(0);
			if (Character.toString(c).matches("[\\u4e00-\\u9fa5]")) {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
				if (pinyin != null && pinyin.length > 0) {
					c = pinyin[0].charAt(0);
				}
			}
			c = Character.toUpperCase(c);
			if (c >= 'A' && c <= 'Z') {
				letter = String.valueOf(c);
			}
		}
		user.setInitialLetter(letter);
	}
}
