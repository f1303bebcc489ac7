/*
 * Main-thread handler that inserts the PhoneRecord carried by each message at the top of the
 * shared static call-record list, then notifies the adapter if one exists.
 */
package com.torvano.benben83.fragment;

import android.os.Handler;
import android.os.Message;

import com.torvano.benben83.domain.PhoneRecord;

class CallRecordHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		CallRecordsFragment.records.add(0,(PhoneRecord)msg.obj);
		if(CallRecordsFragment.adapter!=null){
			CallRecordsFragment.adapter.notifyDataSetChanged();
		}
	}

}
