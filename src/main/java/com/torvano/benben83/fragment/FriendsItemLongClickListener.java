/*
 * Responds to a long press on a friend row by storing that user on the fragment and showing a
 * popup with a delete button near the row. The popup is centred horizontally on the row. Its
 * vertical offset depends on whether the row starts a letter section. The delete button is wired
 * to the fragment's headerClickListener, which acts on the stored user.
 */
package com.torvano.benben83.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.R;
import com.torvano.benben83.widget.BadgeView;

/**
 * 长按联系人响应/将要删除的联系人移入黑名单响应
 */
	class FriendsItemLongClickListener implements AdapterView.OnItemLongClickListener {
		final FriendsChildFragment fragment;
		
		FriendsItemLongClickListener(FriendsChildFragment fragment) {
			this.fragment = fragment;
		}
		
		
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			int headerTop;
			// The user is kept on the fragment because the delete handler runs later, from the
			// popup.
			fragment.toBeProcessUser = (EaseUser) fragment.listView.getItemAtPosition(position);
			fragment.toBeProcessUsername = fragment.toBeProcessUser.getUsername();
			fragment.badge = new BadgeView(fragment.getActivity(), R.layout.dialog_header_contact);
			int headerWidth = fragment.badge.getWidth();
			// Horizontal centring: a 720-pixel row with a 200-pixel popup gives (720 - 200) / 2 =
			// 260.
			int headerleft = (arg1.getWidth() - headerWidth)/2;
			int[] location = new int[2];
			arg1.getLocationOnScreen(location);
			// Only the row's vertical screen position is used; location[0] is ignored.
			headerTop = location[1];
			EaseUser localUser = (EaseUser) fragment.listView.getAdapter().getItem(position);
			if(localUser==null){
				Log.d("ContactAdapter", position+"");
			}
			String initialLetter = localUser.getInitialLetter();
			// 分组首项（带字母标题）时弹窗位置不同
			if((position ==1) || (initialLetter!=null && !initialLetter.equals(((EaseUser)fragment.listView.getAdapter().getItem(position-1)).getInitialLetter()))){
				// A section start with an empty initial is lifted a full popup height. A lettered
				// section start is lifted half the height, so an 80-pixel popup sits 40 pixels
				// above the row top.
				if(TextUtils.isEmpty(initialLetter))
					fragment.badge.showAtLocation(fragment.listView, Gravity.TOP | Gravity.LEFT, headerleft,headerTop-fragment.badge.getHeight() );
				else
					fragment.badge.showAtLocation(fragment.listView, Gravity.TOP | Gravity.LEFT, headerleft,headerTop - fragment.badge.getHeight()/2 );
			}else{
				// Rows inside a section place the popup a full popup height above the row top.
				fragment.badge.showAtLocation(fragment.listView, Gravity.TOP | Gravity.LEFT, headerleft,headerTop-fragment.badge.getHeight());
			}
			Button headerButton = (Button) fragment.badge.getPopupView().findViewById(R.id.headercontact_delete);
			headerButton.setOnClickListener(fragment.headerClickListener);
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}

	}
