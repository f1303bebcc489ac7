/*
 * Shows the contact list: a fixed header (friend requests with an unread count, and the store
 * entry) above contacts sorted by initial letter. Contacts come from the helper's contact map.
 * refresh rebuilds the shared contactList in place and notifies the adapter, which reads that same
 * list object. Two sync listeners are registered in onCreateView and removed in onDestroyView, and
 * the list is rebuilt on resume and whenever the fragment is unhidden. Deleting a contact shows a
 * progress dialog and hands the work to a background runnable.
 */
package com.torvano.benben83.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.BlackListDao;
import com.torvano.benben83.util.UserSession;
import com.torvano.benben83.widget.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表(好友页的第二个子页): 头部是好友申请和商家, 联系人按首字母排序
 */
public class FriendsChildFragment extends Fragment {

	static final String TAG = FriendsChildFragment.class.getSimpleName();

	String userId;// 商家的账号
	int appId;// 店铺id
	ListView listView;
	View emptyView;
	private TextView unreadView;
	List<EaseUser> contactList = new ArrayList<EaseUser>();
	ContactListAdapter contactAdapter;
	EaseUser toBeProcessUser;
	String toBeProcessUsername;
	BadgeView badge;
	View.OnClickListener headerClickListener = new FriendsDeleteClickListener(this);
	private FriendsChildSyncListener contactSyncListener;
	private FriendsSyncListener contactInfoSyncListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_friends_child, container, false);
		userId = UserSession.getInstance().getMemberName();
		appId = BenBenApplication.getInstance().storeId;
		listView = (ListView) rootView.findViewById(R.id.list);
		emptyView = rootView.findViewById(R.id.loading_layout);

		// Inflated with listView as parent so the layout params fit, but not attached, because
		// addHeaderView attaches it.
		View headerView = inflater.inflate(R.layout.friends_child_header, listView, false);
		headerView.findViewById(R.id.application_item).setOnClickListener(new FriendsChildClickListener(this));
		headerView.findViewById(R.id.store_item).setOnClickListener(new FriendsChildClickListener(this));
		unreadView = (TextView) headerView.findViewById(R.id.unread_msg_number);
		// isSelectable is false, so the header row itself is not an item click; its two inner
		// items have their own listeners. Item listener positions count this header, so they are
		// one greater than the contactList index.
		listView.addHeaderView(headerView, null, false);

		// The adapter wraps contactList itself, so the list must be changed in place and never
		// reassigned.
		contactAdapter = new ContactListAdapter(getActivity(), contactList);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new FriendsItemClickListener(this));
		listView.setOnItemLongClickListener(new FriendsItemLongClickListener(this));

		contactSyncListener = new FriendsChildSyncListener(this);
		// Each registration here is matched in onDestroyView; without that, the helper would keep
		// calling into a fragment whose view is gone.
		BenBenHelper.getInstance().addContactSyncListener(contactSyncListener);
		contactInfoSyncListener = new FriendsSyncListener(this);
		BenBenHelper.getInstance().getSessionState().addSyncListener(contactInfoSyncListener);
		// Chosen once from the helper's sync flag; this method does not change the visibility
		// afterwards.
		emptyView.setVisibility(BenBenHelper.getInstance().isContactsSynced() ? View.GONE : View.VISIBLE);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds each time the fragment returns to the foreground, so contact changes made while
		// it was away appear.
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so the list is also rebuilt here when
		// it becomes visible.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BenBenHelper.getInstance().removeContactSyncListener(contactSyncListener);
		BenBenHelper.getInstance().getSessionState().removeSyncListener(contactInfoSyncListener);
	}

	/**
	 * 从联系人表重建列表(界面未创建时只更新数据)
	 */
	public void refresh() {
		// Cleared and refilled because the adapter holds this exact list; a null contact map
		// leaves it empty.
		contactList.clear();
		Map<String, EaseUser> contacts = BenBenHelper.getInstance().getContactMap();
		if (contacts != null) {
			contactList.addAll(contacts.values());
		}
		sortByInitialLetter(contactList);
		// contactAdapter is null until onCreateView, so an earlier call only rebuilds the data and
		// skips the view updates.
		if (contactAdapter != null) {
			contactAdapter.refresh();
			int unread = new BlackListDao(contactAdapter.getContext()).getUnreadCount();
			unreadView.setText(String.valueOf(unread));
			// For example, 3 unread shows "3". A count of 0 hides the badge with INVISIBLE, which
			// keeps its space in the layout, unlike GONE.
			unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 按首字母排序, "#"在最后
	 */
	public static void sortByInitialLetter(List<EaseUser> users) {
		// Letters are computed first because both the comparator below and the adapter's section
		// headers read them.
		for (EaseUser user : users) {
			EaseCommonUtils.setUserInitialLetter(user);
		}
		Collections.sort(users, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				String l = lhs.getInitialLetter();
				String r = rhs.getInitialLetter();
				if (!l.equals(r)) {
					// When the letters differ, "#" sorts after every letter and the rest use
					// string order; for example, A, #, C sorts as A, C, #.
					return l.equals("#") ? 1 : r.equals("#") ? -1 : l.compareTo(r);
				}
				// When the letters are equal, rows are ordered by nickname using case-sensitive
				// String.compareTo.
				return lhs.getNick().compareTo(rhs.getNick());
			}
		});
	}

	/**
	 * 删除联系人(后台执行)
	 */
	void removeContact(EaseUser user) {
		// The dialog is shown on the UI thread before the thread starts. The runnable receives it
		// together with the failure text, which is read from resources here.
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.friends_deleting));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		String message = getResources().getString(R.string.friends_delete_failed);
		new Thread(new ContactDeleteRunnable(this, user, dialog, message)).start();
	}

	/**
	 * 联系人行: 同一首字母的第一行显示字母
	 */
	static class ContactListAdapter extends ArrayAdapter<EaseUser> {

		/**
		 * Resource id 0 is passed because getView inflates every row itself; ArrayAdapter's own
		 * view creation is never used.
		 */
		ContactListAdapter(Context context, List<EaseUser> users) {
			super(context, 0, users);
		}

		void refresh() {
			// The fragment mutates the backing list directly, so a change notification is all that
			// is needed.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.friends_contact_item, parent, false);
			}
			EaseUser user = getItem(position);
			TextView header = (TextView) convertView.findViewById(R.id.header);
			String letter = user.getInitialLetter();
			// A letter header appears on the first row of each group, meaning position 0 or a
			// change from the previous row's letter. For example, letters A, A, B show headers on
			// rows 0 and 2. This depends on the sort order, and because rows are recycled the else
			// branch must hide the header explicitly.
			if (position == 0 || !letter.equals(getItem(position - 1).getInitialLetter())) {
				header.setText(letter);
				header.setVisibility(View.VISIBLE);
			} else {
				header.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// A null avatar sets the default image directly. Otherwise Glide loads the avatar with
			// the default as placeholder, tied to the application context rather than a screen.
			if (user.getAvatar() == null) {
				avatar.setImageResource(R.drawable.ic_contact_default);
			} else {
				Glide.with(getContext().getApplicationContext()).load(user.getAvatar())
						.placeholder(R.drawable.ic_contact_default).into(avatar);
			}
			return convertView;
		}
	}
}
