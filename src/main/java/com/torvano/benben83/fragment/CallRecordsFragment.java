/*
 * Lists the device's call log. onCreateView shows an empty list, starts an asynchronous query
 * through CallRecordQueryHandler and registers a ContentObserver on the call log. On each change
 * the observer reads the newest record and, if its id differs from the list's first entry, posts
 * it to CallRecordHandler. The list and adapter are static, so all instances share them and each
 * view creation replaces them. The observer is removed in onDestroyView.
 */
package com.torvano.benben83.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvano.benben83.R;
import com.torvano.benben83.adapter.CallRecordAdapter;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.PhoneRecord;
import com.torvano.benben83.util.CallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录: 读取手机的通话记录, 新的通话加到最上面
 */
public class CallRecordsFragment extends Fragment {
	static List<PhoneRecord> records = new ArrayList<PhoneRecord>();
	static CallRecordAdapter adapter;
	ListView listView;
	private final CallRecordHandler recordHandler = new CallRecordHandler();
	// 通话记录有新的一条时加到列表最上面
	private final ContentObserver recordWatcher = new ContentObserver(recordHandler) {
		@Override
		public void onChange(boolean selfChange) {
			PhoneRecord record = CallHelper.getLatestCallRecord(BenBenApplication.getInstance());
			// Example: if the first listed id is 42 and the newest log entry is also 42, nothing
			// is posted, so repeated notifications for one call add no duplicate. An empty list
			// accepts any record.
			if (record != null && (records.isEmpty() || records.get(0).getId() != record.getId())) {
				recordHandler.obtainMessage(0, record).sendToTarget();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_call_records, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		// 记录读出之前先显示空列表, 新的通话也能显示
		records = new ArrayList<PhoneRecord>();
		adapter = new CallRecordAdapter(getActivity(), records);
		listView.setAdapter(adapter);
		CallRecordQueryHandler queryHandler = new CallRecordQueryHandler(this, getActivity().getContentResolver());
		listView.setOnItemClickListener(new CallRecordItemClickListener(queryHandler));
		queryHandler.startQuery(0, null, CallLog.Calls.CONTENT_URI, CallHelper.RECORD_COLUMNS, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
		getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, recordWatcher);
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().getContentResolver().unregisterContentObserver(recordWatcher);
		super.onDestroyView();
	}
}
