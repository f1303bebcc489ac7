/*
 * Handles a tap on a contact row by opening the dial screen with that contact's number and name.
 * It reads the lists from the fragment reached through the load task. When a non-empty search
 * result list exists, the position indexes into it; otherwise it indexes into the full display
 * list.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvano.benben83.activity.DialActivity;
import com.torvano.benben83.domain.SortModel;

class AddressItemClickListener implements AdapterView.OnItemClickListener{
	final AddressLoadTask task;

	AddressItemClickListener(AddressLoadTask task) {
		this.task = task;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(task.fragment.context,DialActivity.class);
		// The call-record listener uses 1 for this same "tag" key, and this listener uses 2.
		intent.putExtra("tag", 2);
		if(task.fragment.searchResults!=null && task.fragment.searchResults.size() > 0){
			String number = task.fragment.searchResults.get(position).getPhoneNumber();
			// Spaces are stripped before the number is passed on, so "123 456" becomes "123456".
			number = number.contains(" ")?number.replace(" ", ""):number;
			intent.putExtra("addressBook_number", number);
			intent.putExtra("addressBook_name", task.fragment.searchResults.get(position).getName());
			task.fragment.startActivity(intent);
		}else{
			String number = task.fragment.displayList.get(position).getPhoneNumber();
			number = number.contains(" ")?number.replace(" ", ""):number;
			intent.putExtra("addressBook_number", number);
			intent.putExtra("addressBook_name", task.fragment.displayList.get(position).getName());
			task.fragment.startActivity(intent);
		}
	}
	
}
