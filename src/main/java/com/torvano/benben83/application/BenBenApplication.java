/*
 * Keeps state for the whole app: the singleton instance, the store id from manifest meta-data, a
 * list of opened activities, a cached phone contact list and an observer of the call log. onCreate
 * sets the instance before initialising the chat helper and push service, so getInstance is
 * available to code that runs afterwards. Contacts and the observer stay null until set;
 * clearContacts and stopCallRecordWatcher return them to null.
 */
package com.torvano.benben83.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.ContentObserver;

import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.domain.SortModel;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口: 店铺id, 聊天核心初始化, 通讯录缓存和通话记录监听
 */
public class BenBenApplication extends Application {

	private static BenBenApplication instance;
	/**
	 * 当前用户昵称, 登录时更新到聊天服务器
	 */
	public static String currentUserNick = "";
	/**
	 * 店铺id, 来自清单的meta-data "storeid"
	 */
	public int storeId;
	// 打开过的Activity, 用于以后的关闭
	private List<Activity> activities = new ArrayList<Activity>();
	// 手机通讯录缓存
	private List<SortModel> contacts;
	// 通话记录监听
	private ContentObserver callRecordWatcher;

	public static BenBenApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the helper init so getInstance is non-null from here on.
		instance = this;
		storeId = readStoreId();
		BenBenHelper.getInstance().init(this);
		JPushInterface.init(this);
	}

	private int readStoreId() {
		try {
			// Reads the integer "storeid" entry from the application's manifest meta-data; only a
			// missing package yields 0 through the catch.
			return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getInt("storeid");
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public int getStoreId() {
		return storeId;
	}

	public void addActivity(Activity activity) {
		// The list check skips an activity that is already registered, so each one is held once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public List<SortModel> getContacts() {
		return contacts;
	}

	public void setContacts(List<SortModel> contacts) {
		this.contacts = contacts;
	}

	public void clearContacts() {
		contacts = null;
	}

	public ContentObserver getCallRecordWatcher() {
		return callRecordWatcher;
	}

	public void stopCallRecordWatcher() {
		// Unregisters and nulls the observer, so calling this again does nothing.
		if (callRecordWatcher != null) {
			getContentResolver().unregisterContentObserver(callRecordWatcher);
			callRecordWatcher = null;
		}
	}
}
