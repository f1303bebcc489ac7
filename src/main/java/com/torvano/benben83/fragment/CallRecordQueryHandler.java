/*
 * Receives the asynchronous call-log query result and turns each cursor row into a PhoneRecord
 * held in the static CallRecordsFragment.records list. The old list is replaced only when the
 * cursor has rows. The new list is then bound through a fresh CallRecordAdapter, and the row-click
 * listener is attached. The number and name fields are scratch values that each row overwrites.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.torvano.benben83.adapter.CallRecordAdapter;
import com.torvano.benben83.domain.PhoneRecord;
import com.torvano.benben83.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class CallRecordQueryHandler extends AsyncQueryHandler{
	private String number,name;
	final CallRecordsFragment fragment;

	public CallRecordQueryHandler(CallRecordsFragment fragment,ContentResolver cr) { 
		super(cr);
		this.fragment = fragment;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// A null or empty cursor keeps the previous records and adapter and only logs the cursor.
		if(cursor!=null && cursor.getCount() > 0){
			CallRecordsFragment.records = new ArrayList<PhoneRecord>();
			while(cursor.moveToNext()){
				PhoneRecord record = new PhoneRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
				number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				record.setNumber(number);
				name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
				// A missing or empty cached name is shown as the placeholder 未知.
				if("".equals(name) || name==null){
					record.setName("未知");
				}else{
					record.setName(name);
				}
				record.setType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
				record.setDate(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
				// Dates are formatted as month-day hour:minute in the device's default time zone,
				// with no year.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				Date date = new Date(record.getDate());
				record.setDateFormat(sdf.format(date));
				CallRecordsFragment.records.add(record);
			}
			if(CallRecordsFragment.records.size() > 0){
				showRecords(CallRecordsFragment.records);
				fragment.listView.setOnItemClickListener(new CallRecordItemClickListener(this));
			}else{
				AppUtils.showToast(fragment.getActivity(), "通话记录为空");
			}
		}else{
			AppUtils.log(""+cursor);
		}
		// The cursor is closed on both branches whenever it is non-null.
		if(cursor!=null) cursor.close();
	}
	
	/**
	 * The adapter is stored in the static field so that CallRecordHandler can notify it when a new
	 * record is pushed.
	 */
	private void showRecords(List<PhoneRecord> records) {
		CallRecordsFragment.adapter = new CallRecordAdapter(fragment.getActivity(), records);
		fragment.listView.setAdapter(CallRecordsFragment.adapter);
	}

}
