/*
 * List adapter with one row per sign-in reward tier, giving the consecutive-day count and the
 * phone credit earned on that day. Rows reuse inflated views through a SigninDaysViewHolder kept
 * as the view tag, so findViewById runs only when a new row is inflated.
 */
package com.torvano.benben83.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.domain.SigninAuthorityBean;

import java.util.List;

public class SigninDaysAdapter extends BaseAdapter {
	private Context context;
	private List<SigninAuthorityBean.Sigin_Datas.Is_sign> items;
	final SigninActivity activity;
	
	/**
	 * items is a raw List whose elements getView casts to Is_sign, so every element must be of
	 * that type or the cast fails when the row is drawn.
	 */
	public SigninDaysAdapter(SigninActivity activity, Context context, List items) {
		super();
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SigninDaysViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached; otherwise the stored holder is reused.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_signin_authority, null);
			holder = new SigninDaysViewHolder(this);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}else{
			holder = (SigninDaysViewHolder) convertView.getTag();
		}
		SigninAuthorityBean.Sigin_Datas.Is_sign is_sign = items.get(position);
		// With days 3 and money 5, the row reads 连续签到3天,当天可获得5元话费.
		holder.textView.setText("连续签到"+is_sign.days+"天,当天可获得"+is_sign.money+"元话费");
		return convertView;
	}
}
