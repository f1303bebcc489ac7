/*
 * Hosts a ChatFragment for the user named by the "userId" extra and gives it the full extras
 * bundle. A static instance field points at the live screen until onDestroy. A new intent for the
 * same user is ignored, while one for a different user restarts the screen. The back key is handed
 * to the fragment.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;

import com.easemob.easeui.ui.EaseChatFragment;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.fragment.ChatFragment;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can tell whether a chat screen
	 * exists.
	 */
	public static ChatActivity instance;
	private EaseChatFragment chatFragment;
	private boolean active=false;
	String userId;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_easemob_chat);
		BenBenApplication.getInstance().addActivity(this);
		instance=this;
		userId=getIntent().getExtras().getString("userId");
		chatFragment = new ChatFragment(); 
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.layoutEasemobContainer, chatFragment).commit();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
			String newUserId=intent.getStringExtra("userId");
			// For example, if user "a" is open and an intent for "b" arrives, this screen finishes
			// and a new one starts for "b".
			if(userId.equals(newUserId)){
				super.onNewIntent(intent);
			}else{
				finish();
				startActivity(intent);
			}
	}
	@Override
	public void onBackPressed() {
		chatFragment.onBackPressed();
	}
}
