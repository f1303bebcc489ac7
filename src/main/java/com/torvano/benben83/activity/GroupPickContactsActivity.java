/*
 * Lists all contacts from BenBenHelper, sorted by initial letter with a checkbox per row, and
 * returns the checked usernames that are not already members. Check state lives in the adapter's
 * isCheckedArray, indexed like the adapter's items. A row tap only toggles that row's checkbox,
 * and save reads the array.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;
import com.torvano.benben83.fragment.FriendsChildFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员: extra existMembers(已是成员的用户名, 始终勾选), isSingleChoice(单选);
 * 确定后返回 RESULT_OK, extra newmembers = 新勾选的用户名(String[])
 */
public class GroupPickContactsActivity extends BaseActivity {

	List<String> existMembers;
	boolean isSingleChoice;
	GroupPickAdapter contactAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		existMembers = getIntent().getStringArrayListExtra("existMembers");
		// A missing extra means no existing members, so every checked contact comes back as new.
		if (existMembers == null) {
			existMembers = new ArrayList<String>();
		}
		isSingleChoice = getIntent().getBooleanExtra("isSingleChoice", false);
		List<EaseUser> contacts = new ArrayList<EaseUser>(BenBenHelper.getInstance().getContactMap().values());
		FriendsChildFragment.sortByInitialLetter(contacts);
		ListView listView = (ListView) findViewById(R.id.list);
		contactAdapter = new GroupPickAdapter(this, this, R.layout.row_contact_with_checkbox, contacts);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((CheckBox) view.findViewById(R.id.checkbox)).toggle();
			}
		});
	}

	/**
	 * 确定: 返回新勾选的联系人
	 */
	public void save(View view) {
		ArrayList<String> newMembers = new ArrayList<String>();
		// Index i walks the array and the adapter's items together, so both need the same length
		// and order. Example: with alice and bob checked and bob in existMembers, only alice is
		// returned.
		for (int i = 0; i < contactAdapter.isCheckedArray.length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			if (contactAdapter.isCheckedArray[i] && !existMembers.contains(username)) {
				newMembers.add(username);
			}
		}
		// RESULT_OK is still returned, with an empty array, when nothing new is checked.
		setResult(RESULT_OK, new Intent().putExtra("newmembers", newMembers.toArray(new String[newMembers.size()])));
		finish();
	}
}
