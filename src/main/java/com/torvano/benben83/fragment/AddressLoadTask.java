/*
 * Loads the device contacts off the main thread, then builds the fragment's sorted, sectioned
 * contact list. doInBackground fills fragment.contacts in one of two ways. It reloads through
 * CallHelper when the fragment flags a reload or the application cache is null or empty; otherwise
 * it reuses the application's cached list. onPostExecute then prepares, sorts and binds the list,
 * and attaches the row-click and search listeners. Both listeners reach the fragment through this
 * task.
 */
package com.torvano.benben83.fragment;

import android.app.ProgressDialog;

import com.torvano.benben83.anycntask.AsyncTaskBase;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.SortModel;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.CallHelper;
import com.torvano.benben83.util.DialogFactory;
import com.torvano.benben83.view.LoadingView;
import com.torvano.benben83.adapter.ContactSectionAdapter;

import java.util.Collections;
import java.util.List;

class AddressLoadTask extends AsyncTaskBase {
	private ProgressDialog progressDialog;
	private boolean loaded = false;
	final AddressBookFragment2 fragment;
	//构造器
	public AddressLoadTask(AddressBookFragment2 fragment, LoadingView loadingView) {
		super(loadingView);
		this.fragment = fragment;
		// Any pull-to-refresh spinner is stopped as soon as the task is created, before loading
		// begins.
		if (fragment.refreshLayout.isRefreshing()) {
			fragment.refreshLayout.setRefreshing(false);
		}
		// The progress dialog is dismissed only in onPostExecute's success branch.
		progressDialog = DialogFactory.createProgressDialog(fragment.context, "请稍后,正在读取通讯录..");
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		// A flagged reload drops the application-wide cache first, then clears the flag so later
		// runs take the cache path.
		if(fragment.reloadRequired){
			BenBenApplication.getInstance().clearContacts();
			AppUtils.log("--11==AddressFragment==doInBackground=1=temp:"+fragment.reloadRequired);
			//联系人数据
			fragment.contacts = CallHelper.loadContacts(fragment.getActivity(), null);
			fragment.reloadRequired = false;
		}else{
			List<SortModel> contacts = BenBenApplication.getInstance().getContacts();
			// A null or empty cache is handled like a reload, but reloadRequired is left as it
			// was.
			if(contacts == null || contacts.isEmpty()){
				BenBenApplication.getInstance().clearContacts();
				fragment.contacts = CallHelper.loadContacts(fragment.getActivity(), null);
				AppUtils.log("--11==AddressFragment==doInBackground=3=temp:"+fragment.reloadRequired);
			}else{
				fragment.contacts = contacts;
				AppUtils.log("--11==AddressFragment==doInBackground=2=temp:"+fragment.reloadRequired);
			}
		}
		// The result is always 1, so onPostExecute always takes its success branch.
		return 1;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 1) {
			progressDialog.dismiss();
			// The list is prepared and sorted with the fragment's comparator before the adapter is
			// built, and the section adapter receives this same sorted list.
			fragment.displayList = fragment.prepareContacts(fragment.contacts);
			Collections.sort(fragment.displayList, fragment.comparator);
			//adapter 需要区域适配器
			fragment.adapter = new ContactSectionAdapter(fragment.context, fragment.displayList);
			fragment.listView.setAdapter(fragment.adapter);
			//点击联系人监听拨打电话
			fragment.listView.setOnItemClickListener(new AddressItemClickListener(this));
			//输入文字变化监听
			fragment.searchEdit.addTextChangedListener(new AddressSearchWatcher(this));
		}
	}
}
