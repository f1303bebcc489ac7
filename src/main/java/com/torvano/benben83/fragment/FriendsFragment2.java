/*
 * Hosts a three-tab screen inside R.id.container_contacts: chats, contacts, and a third tab backed
 * by DirectSeedFragment. Switching tabs hides the other two child fragments and adds or shows the
 * chosen one. The child fragments come in through setFragments before onCreateView, in the fixed
 * order message, friends, direct-seed. The header avatar and nickname come from the
 * UserProfileStore cache when it holds the current user; otherwise they come from an HTTP request
 * whose callback receives this fragment and the avatar view, and parseProfile turns that response
 * into a bean. A receiver for REFRESH_MESSAGE_CONTACT lives from onCreateView to onDestroy, and
 * sendSyncState posts sync flags to a Handler bound to this fragment.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;
import com.torvano.benben83.activity.AddContactActivity;
import com.torvano.benben83.activity.UserProfileActivity;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.BlackListDao;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;
import com.torvano.benben83.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class FriendsFragment2 extends Fragment implements View.OnClickListener{

	static final String TAG = FriendsFragment2.class.getSimpleName();
	
	/**
	 * Created and registered in registerRefreshReceiver; onDestroy unregisters it, so onCreateView
	 * must have run before the fragment is destroyed.
	 */
	private RefreshBroadcastReceiver refreshReceiver;
	
	@ViewInject(R.id.iv_user_avatar)
	private CircleImageView avatarView;
	
	@ViewInject(R.id.iv_add_contact)
	private CircleImageView addContactView;
	
	@ViewInject(R.id.re_chat_tab)
	private RelativeLayout chatTab;
	
	@ViewInject(R.id.re_contacts_tab)
	private RelativeLayout contactsTab;
	
	@ViewInject(R.id.re_groups_tab)
	private RelativeLayout groupsTab;
	
	@ViewInject(R.id.v_contacts_indicator)
	private ImageView contactsIndicator;
	
	@ViewInject(R.id.v_chat_indicator)
	private ImageView chatIndicator;
	
	@ViewInject(R.id.v_groups_indicator)
	private ImageView groupsIndicator;
	
	@ViewInject(R.id.tv_chat_badge)
	private TextView chatBadge;
	
	@ViewInject(R.id.tv_contacts_badge)
	private TextView contactsBadge;
	
	/**
	 * Read only in onCreateView, which casts entries 0, 1 and 2 to the three tab fragment types,
	 * so a non-empty list must hold at least three entries in that order.
	 */
	private List<Fragment> fragments;
	
	MessageFragment messageFragment;
	FriendsChildFragment friendsChildFragment;
	private DirectSeedFragment directSeedFragment; 
	
	private ContactSyncListener contactListener;
	private BlackListSyncListener blackListSyncListener;
	private ContactInfoSyncListener contactInfoSyncListener;
	
	private UserProfileStore profileStore;
	/**
	 * Username-keyed snapshot of cached profiles, reread from profileStore on every loadAvatar and
	 * onResume.
	 */
	Map<String, UserProfileBean> profileMap;
	
	/**
	 * File name from the profile; avatarUrl is built by appending it to the server's avatar upload
	 * path.
	 */
	String avatarFileName = null;
	String avatarUrl = null;
	String unusedName = null;
	
	
	private String username;
	private int storeId;
	private String nickname;
	
	/**
	 * Member-info query carrying the session username and storeId as query parameters; built once
	 * in onCreateView, so a later change of user or store is not reflected until the view is
	 * recreated.
	 */
	String profileUrl;
	private UserProfileBean currentProfile = null;
	
	/**
	 * Source of the contacts-tab badge count through getUnreadCount; null until onCreateView,
	 * which getUnreadContactCount handles by returning 0.
	 */
	private BlackListDao unreadCounter;
	
	/**
	 * Receives the messages from sendSyncState, whose obj is the pair {syncing, syncFailed}.
	 */
	private Handler refreshHandler = new FriendsRefreshHandler(this);
	
	/**
	 * Both flags are overwritten by every sendSyncState call before its message is posted.
	 */
	public boolean syncing = false;
	public boolean syncFailed = false;
	
	/**
	 * Search-bar view inflated with no parent in onCreateView; the add-contact click sets its
	 * visibility from the contact sync state.
	 */
	View popupView;
	
	
	
	protected List<String> blackListUsernames;
	

	
    
    
    /**
     * The list is kept by reference and read only when the view is created, so it must be set
     * before onCreateView.
     */
    public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout params declared on the root element of the layout
		// are not applied.
		View rootView = inflater.inflate(R.layout.fragment_contacts, null);
		
		// Fills every @ViewInject field from rootView; the view fields are null until this call,
		// so it must precede any use of them.
		ViewUtils.inject(this, rootView);
		
		
		unreadCounter = new BlackListDao(getActivity());
		
		// The chat tab starts selected, matching the message fragment added to the container
		// below.
		chatTab.setSelected(true);
		chatIndicator.setVisibility(View.VISIBLE);
		
		// Only a null or empty list is guarded; a shorter non-empty list fails at the index or
		// cast.
		if(fragments != null && fragments.size() > 0){
			messageFragment = (MessageFragment) fragments.get(0);
			friendsChildFragment = (FriendsChildFragment) fragments.get(1);
			directSeedFragment = (DirectSeedFragment) fragments.get(2);
		}
		

		profileStore = UserProfileStore.getInstance();
		
		avatarView.setOnClickListener(this);
		
		chatTab.setOnClickListener(this);
		contactsTab.setOnClickListener(this);
		groupsTab.setOnClickListener(this);
		addContactView.setOnClickListener(this);
		
		
		popupView = LayoutInflater.from(getActivity()).inflate(R.layout.em_search_bar_with_padding, null);
		
		// The username and store id are read once here and fixed into profileUrl.
		username = UserSession.getInstance().getUsername();
		storeId = BenBenApplication.getInstance().storeId;
		profileUrl = "http://203.0.113.10/mobile/index.php?act=chat&op=get_member_info&username="
				+ username + "&storeid=" + storeId;
		// Must follow the profileUrl assignment, because the network path in loadAvatar requests
		// that URL.
		loadAvatar(avatarView);
		
		// Adds and shows the chat tab's fragment; any exception is printed and ignored, so the
		// view is still returned.
		try {
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.container_contacts,
					messageFragment).show(messageFragment)
					.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Badges are set once from the current counts here; later refreshes go through the public
		// update methods.
		updateChatBadge();
		updateContactsBadge();
		
		registerRefreshReceiver();
		
		return rootView;
	}
	
	/**
	 * Registered on the host activity, so the receiver stays active until onDestroy unregisters it
	 * there.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new RefreshBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFRESH_MESSAGE_CONTACT");
		getActivity().registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with registerRefreshReceiver; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(refreshReceiver);
	}

	/**
	 * On a cache hit, copies the nickname into UserSession. With no avatar file it shows the
	 * default drawable; otherwise it builds the avatar URL, records it in UserSession, and shows a
	 * locally loaded bitmap, falling back to an asynchronous BitmapUtils display. On a cache miss
	 * it requests profileUrl and leaves the outcome to AvatarRequestCallback.
	 */
	private void loadAvatar(CircleImageView avatarView) {
		profileMap = profileStore.getUserProfiles();
		// A non-null map without an entry for username also takes the network path, not only a
		// missing cache.
		if(profileMap != null && profileMap.get(username) != null){
			currentProfile = profileMap.get(username);
			if(currentProfile != null){
				avatarFileName = currentProfile.getMember_avatar();
				nickname = currentProfile.getMember_nickname();
				UserSession.getInstance().setNickname(nickname);
				EaseUser currentUser = new EaseUser(username);
				currentUser.setNick(nickname);
				if(avatarFileName == null){
					avatarView.setImageResource(R.drawable.ic_contact_default);
				}else{
					avatarUrl = "http://203.0.113.10/data/upload/mobile/useravatar/"
							+ avatarFileName;
					currentUser.setAvatar(avatarUrl);
					UserSession.getInstance().setAvatarUrl(avatarUrl);
					// ImageUtils.loadBitmap is tried first; a null result hands the URL to
					// BitmapUtils, which loads the image into the view on its own.
					Bitmap avatarBitmap = ImageUtils.loadBitmap(getActivity(), avatarUrl);
					if(avatarBitmap != null){
						avatarView.setImageBitmap(avatarBitmap);
					}else{
						new BitmapUtils(getActivity()).display(avatarView, avatarUrl);
					}
					
				}
			}
		}else{
			// no cached profiles: fetch the profile from the server
			if(AppUtils.isNetworkAvailable(getActivity())){
				// 10000 is the connection timeout in milliseconds.
				HttpUtils profileUtils = new HttpUtils(10000);
				// The callback gets this fragment and the target view so it can apply the fetched
				// profile; this method returns without waiting.
				profileUtils.send(HttpMethod.GET, profileUrl, new AvatarRequestCallback(this, avatarView));
				
			}else{
				AppUtils.showToast(getActivity(), "请检查网络设置!");
			}
			
		}
	}
	
	
	/**
	 * Returns a bean only when the text parses to an object whose result is the string ok. For
	 * example, {"result":"ok","datas":{...}} yields the datas object mapped onto UserProfileBean,
	 * while a result of error returns null.
	 */
	UserProfileBean parseProfile(String jsonString){
    	
    	JSONObject jsonObject = JSON.parseObject(jsonString);
    	
    	UserProfileBean userProfileBean = null;
    	if(jsonObject != null){
    		String responseResult = jsonObject.getString("result");
    		if("ok".equals(responseResult)){
    			// The datas object is serialized and parsed again so its fields map onto
    			// UserProfileBean by name.
    			String dataString = jsonObject.getJSONObject("datas").toJSONString();
    			userProfileBean = JSON.parseObject(dataString, UserProfileBean.class);
    			
    		}
    	}
		return userProfileBean;
    }

	@Override
	public void onClick(View v) {
		// One transaction serves every branch, but only the three tab cases commit it.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		
		switch (v.getId()) {
		
		case R.id.iv_user_avatar:
			
			Intent intent = new Intent(getActivity(), UserProfileActivity.class);
			intent.putExtra("flag", 1);
			// Request code 66 is not checked: onActivityResult reloads the avatar for any returned
			// result.
			startActivityForResult(intent, 66);
			
			break;

		case R.id.re_chat_tab:
		{
			
			chatTab.setSelected(true);
			contactsTab.setSelected(false);
			groupsTab.setSelected(false);
			
			chatIndicator.setVisibility(View.VISIBLE);
			contactsIndicator.setVisibility(View.INVISIBLE);
			groupsIndicator.setVisibility(View.GONE);
			
			beginTransaction.hide(friendsChildFragment);
			beginTransaction.hide(directSeedFragment);
			
			// Adding only when not yet added keeps the same fragment from being added twice, which
			// FragmentManager rejects.
			if(!messageFragment.isAdded()){
				beginTransaction.add(R.id.container_contacts, messageFragment);
			}
			
			beginTransaction.show(messageFragment).commit();
			
		}
			break;
			
		case R.id.re_contacts_tab:
		{
			chatTab.setSelected(false);
			contactsTab.setSelected(true);
			groupsTab.setSelected(false);
			
			chatIndicator.setVisibility(View.INVISIBLE);
			contactsIndicator.setVisibility(View.VISIBLE);
			groupsIndicator.setVisibility(View.GONE);
			
			// this separate transaction is never committed
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.container_contacts,
					friendsChildFragment);
			
			beginTransaction.hide(messageFragment);
			beginTransaction.hide(directSeedFragment);
			
			// Same add-once check as the chat tab, for the contacts fragment.
			if(!friendsChildFragment.isAdded()){
				beginTransaction.add(R.id.container_contacts, friendsChildFragment);
			}

			beginTransaction.show(friendsChildFragment).commit();
		}
			
			break;
			
		case R.id.re_groups_tab:
		{
			chatTab.setSelected(false);
			contactsTab.setSelected(false);
			groupsTab.setSelected(true);
			
			chatIndicator.setVisibility(View.INVISIBLE);
			contactsIndicator.setVisibility(View.GONE);
			groupsIndicator.setVisibility(View.VISIBLE);
			
			// this separate transaction is never committed
			getActivity()
			.getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.container_contacts,
					directSeedFragment);
			
			beginTransaction.hide(messageFragment);
			beginTransaction.hide(friendsChildFragment);
			
			
			// Same add-once check, for the third tab's fragment.
			if(!directSeedFragment.isAdded()){
				beginTransaction.add(R.id.container_contacts, directSeedFragment);
			}

			beginTransaction.show(directSeedFragment).commit();
			
		}
			
			break;
			
		case R.id.iv_add_contact:
		{
			// Each click creates and registers three new listeners with BenBenHelper, and nothing
			// in this class removes them.
			startActivity(new Intent(getActivity(), AddContactActivity.class));
			contactListener = new ContactSyncListener(this);
            BenBenHelper.getInstance().addContactSyncListener(contactListener);
            
            blackListSyncListener = new BlackListSyncListener(this);
            BenBenHelper.getInstance().addBlacklistSyncListener(blackListSyncListener);
            
            contactInfoSyncListener = new ContactInfoSyncListener(this);
            BenBenHelper.getInstance().getSessionState().addSyncListener(contactInfoSyncListener);
            
            // The search bar is shown while contacts are not yet synced and hidden once they are.
            if(!BenBenHelper.getInstance().isContactsSynced()){
            	popupView.setVisibility(View.VISIBLE);
                
            }else{
            	popupView.setVisibility(View.GONE);
            }
            
		}

			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Runs for every returned request, so the avatar and nickname refresh after the profile
		// screen closes.
		loadAvatar(avatarView);
	}

	/**
	 * Repeats the cache-hit branch of loadAvatar without the network fallback, the BitmapUtils
	 * fallback or the UserSession avatar update, so a cache miss leaves the current avatar in
	 * place. It then always posts syncing=true and syncFailed=true.
	 */
	@Override
	public void onResume() {
		super.onResume();
		profileMap = profileStore.getUserProfiles();
		
		// Unlike loadAvatar, an empty map is skipped here rather than sent to the network.
		if(profileMap != null && profileMap.size() > 0){
			currentProfile = profileMap.get(username);
			if(currentProfile != null){
				avatarFileName = currentProfile.getMember_avatar();
				nickname = currentProfile.getMember_nickname();
				UserSession.getInstance().setNickname(nickname);
				EaseUser currentUser = new EaseUser(username);
				currentUser.setNick(nickname);
				if(avatarFileName == null){
					avatarView.setImageResource(R.drawable.ic_contact_default);
				}else{
					avatarUrl = "http://203.0.113.10/data/upload/mobile/useravatar/"
							+ avatarFileName;
					Bitmap avatarBitmap = ImageUtils.loadBitmap(getActivity(), avatarUrl);
					if(avatarBitmap != null){
						avatarView.setImageBitmap(avatarBitmap);
					}
				}
			}
		}
		sendSyncState(true, true);
	}
	

	
	
    
    
    
 	/**
 	 * Shows the total unread chat count, so 3 unread messages give the badge text 3, and zero
 	 * hides it. The null checks allow calls before the views are injected.
 	 */
 	public void updateChatBadge() {
            int count = FriendsFragment2.getUnreadMessageCount();
            if (count > 0) {
            	if(chatBadge != null){
                    chatBadge.setText(String.valueOf(count));
                    chatBadge.setVisibility(View.VISIBLE);
            	}
            } else {
            	if(chatBadge != null){
            		chatBadge.setVisibility(View.INVISIBLE);
            	}
            }
        }

        /**
         * Unlike the chat badge, only visibility changes here; no count text is set.
         */
        public void updateContactsBadge() {
            int count = getUnreadContactCount();
            if(count > 0) {
            	if(contactsBadge != null){
            		contactsBadge.setVisibility(View.VISIBLE);
            	}
            } else {
            	if(contactsBadge != null){
            		contactsBadge.setVisibility(View.INVISIBLE);
            	}
            }
        }

        public int getUnreadContactCount() {
            return unreadCounter != null ? unreadCounter.getUnreadCount() : 0;
        }

        /**
         * Static, so it reads the chat manager's global unread total regardless of any fragment
         * instance.
         */
        public static int getUnreadMessageCount() {
            return EMChatManager.getInstance().getUnreadMsgsCount();
        }
        
        // hands the sync state to the UI thread handler
        public void sendSyncState(boolean syncing, boolean syncFailed){
            this.syncing = syncing;
            this.syncFailed = syncFailed;
            
            // The handler must read index 0 as the syncing flag and index 1 as the failure flag.
            boolean[] syncState = {syncing, syncFailed};
            
    		Message message = new Message();
    		message.obj = syncState;
    		
    		refreshHandler.sendMessage(message);
            
        }
        
}
