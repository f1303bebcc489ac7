/*
 * Handles clicks in the long-press contact popup. The delete button removes the pending contact
 * and adds their username to the local blacklist. Any click then dismisses the popup if one
 * exists.
 */
package com.torvano.benben83.fragment;

import android.view.View;

import com.torvano.benben83.R;
import com.torvano.benben83.db.BlackListDao;

	class FriendsDeleteClickListener implements View.OnClickListener {
		final FriendsChildFragment fragment;
		
		FriendsDeleteClickListener(FriendsChildFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headercontact_delete:
				// toBeProcessUser was stored by the long-click listener that opened this popup.
				fragment.removeContact(fragment.toBeProcessUser);
				// 把username加入到黑名单
				new  BlackListDao(fragment.getActivity()).add(fragment.toBeProcessUser.getUsername());
				break;

			default:
				break;
			}
			if(fragment.badge!=null){
				fragment.badge.dismiss();
			}
		}
	}
