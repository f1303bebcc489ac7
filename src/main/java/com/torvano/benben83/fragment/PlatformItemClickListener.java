/*
 * Routes a tap on a platform grid cell to a screen chosen by position: 0 opens the micro-mall, 1
 * the company showcase, 2 the notices and 3 a chat. Other positions do nothing. It shares the
 * fragment's needsRefresh flag with the adapter and hides the cell's badge itself.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.activity.CompanyShowActivity;
import com.torvano.benben83.activity.MicroMallActivity;
import com.torvano.benben83.activity.NoticeActivity;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;

class PlatformItemClickListener implements View.OnClickListener{
	private final int position;
	private final ImageView badge;
	final PlatformGridAdapter adapter;
	
    PlatformItemClickListener(PlatformGridAdapter adapter,
    		int position, ImageView badge) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.badge = badge;
	}
    
	@Override
	public void onClick(View view) {
		switch (position) {
		case 0:
			//微商城
			adapter.fragment.startActivity(new Intent(adapter.fragment.getActivity(),MicroMallActivity.class));
			break;
		case 1:
			//企业展示
			adapter.fragment.startActivity(new Intent(adapter.fragment.getActivity(),CompanyShowActivity.class));
			break;
		case 2:
			//公告
			if(adapter.fragment.needsRefresh){
				badge.setVisibility(View.GONE);
				adapter.fragment.needsRefresh = false;
			}
			Intent intent = new Intent(adapter.fragment.getActivity(),NoticeActivity.class);
			adapter.fragment.startActivity(intent);
			break;
		case 3:
			//聊天
			adapter.fragment.accountKey = UserSession.getInstance().getMemberName();
			if(UserSession.getInstance().getUsername().equals(adapter.fragment.accountKey)){
				AppUtils.showToast(adapter.fragment.getActivity(), "不能和自己聊天");
				return;
			}
			// The chat id is built from the member name and the fragment's storeId.
			adapter.fragment.startActivity(new Intent(adapter.fragment.getActivity(), ChatActivity.class)
			.putExtra("userId", AppUtils.toChatUserId(adapter.fragment.accountKey, adapter.fragment.storeId)));
			break;
		default:
			break;
		}
	}

}
