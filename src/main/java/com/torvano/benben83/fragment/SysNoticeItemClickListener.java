/*
 * Opens SysNoticeDetailActivity with the clicked notice's linkUrl as the pic_url extra. This
 * happens only when the network is available and the entry has a non-empty link. A missing notice
 * list or no network shows a toast, and an empty link does nothing.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvano.benben83.activity.SysNoticeDetailActivity;
import com.torvano.benben83.util.AppUtils;

class SysNoticeItemClickListener implements AdapterView.OnItemClickListener{
	final PlatformFragment2 fragment;

	SysNoticeItemClickListener(PlatformFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(AppUtils.isNetworkAvailable(fragment.getActivity())){
			if(fragment.noticeInfos != null){
				String linkUrl = fragment.noticeInfos.get(position).linkUrl;
				if(null != linkUrl && !linkUrl.equals("")){
					Intent intent = new Intent(fragment.getActivity(), SysNoticeDetailActivity.class);
					intent.putExtra("pic_url", linkUrl);
					fragment.startActivity(intent);
				}
			}else{
				AppUtils.showToast(fragment.getActivity(),"没有详情链接");
			}
		}else{
			AppUtils.showToast(fragment.getActivity(),"请检查网络连接");
		}
		
	}
}
