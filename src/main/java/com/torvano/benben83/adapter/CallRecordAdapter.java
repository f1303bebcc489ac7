/*
 * Shows PhoneRecord entries one row each, with name, number, formatted time and a call-type label.
 * The list is kept by reference and never copied, so any change the caller makes to it shows up on
 * the next redraw.
 */
package com.torvano.benben83.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.domain.PhoneRecord;

import java.util.List;

/**
 * 通话记录列表(直接显示传入的列表, 列表变化后调用notifyDataSetChanged)
 */
public class CallRecordAdapter extends BaseAdapter {
	private final Context context;
	private final List<PhoneRecord> records;

	public CallRecordAdapter(Context context, List<PhoneRecord> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change whenever records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and every text field is rewritten below so no stale values
		// remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_call_record, parent, false);
		}
		PhoneRecord record = records.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(record.getName());
		((TextView) convertView.findViewById(R.id.phone)).setText(record.getNumber());
		((TextView) convertView.findViewById(R.id.time)).setText(record.getDateFormat());
		String type;
		// Only the incoming, outgoing and missed CallLog types get a label; any other type leaves
		// the label blank.
		switch (record.getType()) {
		case CallLog.Calls.INCOMING_TYPE:
			type = "呼入";
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			type = "呼出";
			break;
		case CallLog.Calls.MISSED_TYPE:
			type = "未接";
			break;
		default:
			type = "";
			break;
		}
		((TextView) convertView.findViewById(R.id.call_type)).setText(type);
		return convertView;
	}
}
