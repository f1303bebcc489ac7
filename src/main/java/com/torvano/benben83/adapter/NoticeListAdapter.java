/*
 * Shows notice pictures one per row, loading each URL into the row's image view through xUtils'
 * BitmapUtils.
 */
package com.torvano.benben83.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.torvano.benben83.R;

import java.util.List;

/**
 * 公告图片列表: 每行一张图片
 */
public class NoticeListAdapter extends BaseAdapter {
	private Context context;
	private List<String> picUrls;
	private BitmapUtils bitmapUtils;

	public NoticeListAdapter(Context context, List<String> picUrls) {
		this.context = context;
		this.picUrls = picUrls;
		// A single loader is created per adapter and shared by all rows.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.notice_img);
		// The default image is set first so a recycled row doesn't keep showing the previous
		// picture while the new one loads.
		imageView.setImageResource(R.drawable.notice_default);
		bitmapUtils.display(imageView, picUrls.get(position));
		return convertView;
	}
}
