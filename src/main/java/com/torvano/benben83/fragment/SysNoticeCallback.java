/*
 * Handles the platform fragment's notice request. An ok response is mapped with Gson, and its hint
 * text goes to networkHintView. Each picture entry is saved to noticeDbHelper as a full URL with
 * its link and added to picUrls before noticeAdapter is notified. Empty bodies and bad JSON fall
 * back to loadPicsFromDb, while a non-ok result or a failed request only shows a toast. The
 * refresh spinner is stopped on failure, on empty or bad data, and on ok and non-ok results.
 */
package com.torvano.benben83.fragment;

import com.google.gson.Gson;
import com.torvano.benben83.domain.SysNoticeBean;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SysNoticeCallback extends RequestCallBack<String> {
		final PlatformFragment2 fragment;

		SysNoticeCallback(PlatformFragment2 fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			arg0.printStackTrace();
			AppUtils.showToast(fragment.getActivity(), "请求数据失败");
			if (fragment.refreshLayout.isRefreshing()){
				fragment.refreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			if(null != result && !result.equals("") && !result.equals("null")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("result").equals("ok")){
						if (fragment.refreshLayout.isRefreshing()){
							fragment.refreshLayout.setRefreshing(false);
						}
						SysNoticeBean bean = new Gson().fromJson(result, SysNoticeBean.class);
						String status = bean.status;
						SysNoticeBean.SysNoticeDatas datas = bean.datas;
						String hintText = datas.hintText;
						// noticeInfos is replaced before picUrls is rebuilt;
						// SysNoticeItemClickListener reads linkUrl from this list by clicked
						// position.
						fragment.noticeInfos = datas.picInfos;
						
						// picUrls is cleared in place and then refilled, so a refresh replaces the
						// pictures instead of appending to them.
						if(fragment.picUrls != null){
							fragment.picUrls.clear();
						}
						
						for(SysNoticeBean.SysNoticeDatas.SysNoticePic_info pic_info:fragment.noticeInfos){
							String picPath = pic_info.picPath;
							String linkUrl = pic_info.linkUrl;
							
							// Each picture is stored as its full URL, built by prefixing the
							// server's upload folder to picPath, together with its link.
							fragment.noticeDbHelper.savePic("http://203.0.113.10/data/upload/shop/common/"+picPath, linkUrl);//存入数据库中，以广告图片的(网络图片url,图片链接)形式存入
							
							fragment.picUrls.add("http://203.0.113.10/data/upload/shop/common/"+picPath);//保存运营广告图片(网络图片url)到图片序列
						}						

						if(fragment.refreshing){
							
							fragment.networkHintView.setText(hintText);
							fragment.noticeAdapter.notifyDataSetChanged();
						}else{
							
							fragment.networkHintView.setText(hintText);
							fragment.noticeAdapter.notifyDataSetChanged();
						}
					}else{
						if (fragment.refreshLayout.isRefreshing()){
							fragment.refreshLayout.setRefreshing(false);
						}
						AppUtils.showToast(fragment.getActivity(), jsonObject.getJSONObject("datas").getString("errorText"));
					}
				} catch (JSONException e) {
					// Bad JSON falls back to loadPicsFromDb, as an empty body does.
					e.printStackTrace();
					fragment.refreshLayout.setRefreshing(false);
					AppUtils.showToast(fragment.getActivity(), "请求数据失败");
					fragment.loadPicsFromDb();
				}
			}else{
				
				if (fragment.refreshLayout.isRefreshing()){
					fragment.refreshLayout.setRefreshing(false);
				}
				AppUtils.showToast(fragment.getActivity(), "服务端没有数据返回");
				fragment.loadPicsFromDb();//从数据库中获取、加载图片
			}
			
		}
		
	}
