// Stand-in for the Easemob chat UI kit (com.easemob.easeui.adapter): contact rows from the app's row
// layout; the views with the ids name (TextView) and avatar (ImageView) get the user's nick and avatar.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> {
	protected int res;
	protected LayoutInflater layoutInflater;

	public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
		super(context, resource, objects);
		res = resource;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : layoutInflater.inflate(res, parent, false);
		EaseUser user = getItem(position);
		String pkg = getContext().getPackageName();
		View name = view.findViewById(getContext().getResources().getIdentifier("name", "id", pkg));
		View avatar = view.findViewById(getContext().getResources().getIdentifier("avatar", "id", pkg));
		if (name instanceof TextView) {
			((TextView) name).setText(user.getNick());
		}
		if (avatar instanceof ImageView) {
			EaseUserUtils.setUserAvatar(getContext(), user, (ImageView) avatar);
		}
		return view;
	}
}
