/*
 * Opens the dial screen for a tapped call-log row, passing the record's number and cached name
 * with tag 1. The position indexes the static CallRecordsFragment.records list, so that list must
 * match what the adapter shows.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvano.benben83.activity.DialActivity;
import com.torvano.benben83.domain.PhoneRecord;

class CallRecordItemClickListener implements AdapterView.OnItemClickListener{
	final CallRecordQueryHandler handler;

	CallRecordItemClickListener(CallRecordQueryHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(handler.fragment.getActivity(),DialActivity.class);
		// Tag 1 marks a call-log source; the contact list sends 2 under the same key.
		intent.putExtra("tag", 1);
		intent.putExtra("number", CallRecordsFragment.records.get(position).getNumber());
		intent.putExtra("cachedName",CallRecordsFragment.records.get(position).getName());
		handler.fragment.startActivity(intent);
	}

}
