/*
 * Lists the current contacts from BenBenHelper's contact map. Tapping one returns that contact's
 * username under the username extra with RESULT_OK, then closes the screen. onContactItemClick is
 * protected, so a subclass may override what a tap does.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;

import java.util.ArrayList;

/**
 * 选择一个联系人（无复选框）
 */
public class PickContactNoCheckboxActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected EaseContactAdapter contactAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_pick_contact_no_checkbox);
		ListView listView = (ListView) findViewById(R.id.list);
		// Copies the map's values once, so the list does not follow later contact changes, and its
		// order is the map's iteration order.
		contactAdapter = new EaseContactAdapter(this, R.layout.em_row_pick_contact,
				new ArrayList<EaseUser>(BenBenHelper.getInstance().getContactMap().values()));
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onContactItemClick(position);
	}

	/**
	 * 点击联系人：返回其用户名
	 */
	protected void onContactItemClick(int position) {
		setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
		finish();
	}
}
