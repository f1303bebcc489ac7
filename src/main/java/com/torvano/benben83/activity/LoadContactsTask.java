/*
 * Loads contacts for the address-book screen in the background and then sets up its list. The
 * progress dialog opens as soon as the task is built and closes when the results arrive. On the UI
 * thread the contacts are filled, sorted and handed to a new section adapter, and then the click
 * and search listeners are attached.
 */
package com.torvano.benben83.activity;

import android.app.ProgressDialog;

import com.torvano.benben83.adapter.ContactSectionAdapter;
import com.torvano.benben83.anycntask.AsyncTaskBase;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.SortModel;
import com.torvano.benben83.util.CallHelper;
import com.torvano.benben83.util.DialogFactory;
import com.torvano.benben83.view.LoadingView;

import java.util.Collections;
import java.util.List;

/**
 * 载入联系人
 * 
 *
 */
class LoadContactsTask extends AsyncTaskBase {

	private ProgressDialog progressDialog;
	/**
	 * 外部类引用
	 */
	final AddressBookActivity activity;

	public LoadContactsTask(AddressBookActivity activity, LoadingView loadingView) {
		super(loadingView);
		this.activity = activity;
		progressDialog = DialogFactory.createProgressDialog(activity, "正在读取通讯录,请稍后...");
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		List<SortModel> abook= BenBenApplication.getInstance().getContacts();
		// Uses the application's cached contacts when there are any; a null or empty cache starts
		// a fresh read through CallHelper.
		if(null== abook||abook.isEmpty()){
			activity.sortModels = CallHelper.getContacts(activity, null);
		}else{
			activity.sortModels=abook;
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 1) {
			progressDialog.dismiss();
			// Sorting before the adapter is built makes the row positions match sortedModels, and
			// the click listener depends on that.
			activity.sortedModels = activity.filledData(activity.sortModels);
			// 根据a-z进行排序源数据
			Collections.sort(activity.sortedModels, activity.comparator);
			activity.sectionAdapter = new ContactSectionAdapter(
					activity.context, activity.sortedModels);
			activity.listView.setAdapter(activity.sectionAdapter);
			activity.listView.setOnItemClickListener(new DialContactClickListener(this));
			activity.searchInput.addTextChangedListener(new ContactSearchWatcher(this));
		}
	}
}
