/*
 * Holds app-wide chat state in one lazily created instance. init wires the chat SDK and the UI
 * kit's user, settings and notification providers, then registers a call receiver and the
 * connection, contact, group and message listeners, and creates the local stores. Once connected,
 * the connection listener starts background syncs of groups, contacts and the blacklist. Each sync
 * sets its syncing flag, saves its synced flag in SettingsStore and tells its DataSyncListener
 * list; markAppInited runs once both groups and contacts are synced. The contact cache is loaded
 * lazily from SettingsStore while logged in, and is filled by contact sync, command messages and
 * profile fetches for the current user. init must run before the other methods, because
 * settingsStore, easeUI and the listener lists are only set there; logout ends any call and
 * resetState clears this state.
 */
package com.torvano.benben83;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.controller.EaseUI.EaseSettingsProvider;
import com.easemob.easeui.controller.EaseUI.EaseUserProfileProvider;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.model.EaseNotifier.EaseNotificationInfoProvider;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.google.gson.Gson;
import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.activity.MainActivity;
import com.torvano.benben83.activity.VideoCallActivity;
import com.torvano.benben83.activity.VoiceCallActivity;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.BlackListDao;
import com.torvano.benben83.db.ContactDao;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.FriendsBean;
import com.torvano.benben83.domain.InviteMessage;
import com.torvano.benben83.domain.RobotUser;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.receiver.CallReceiver;
import com.torvano.benben83.session.SessionState;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 整个应用定义一个单例实例
 *
 */
public class BenBenHelper {
	/**
	 * EMEventListener
	 */
	protected EMEventListener eventListener = null;
	/**
	 * contact list in cache
	 */
	private Map<String, EaseUser> contactMap;
	/**
	 * robot list in cache
	 */
	private Map<String, RobotUser> robotUsers;
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private BenBenHelper() {
	}

	private static BenBenHelper instance = null;
	/**
	 * Created lazily by getSessionState and reset on logout.
	 */
	private SessionState sessionState;
	/**
	 * Built in initialize and registered with the chat manager; it reacts to disconnects and to
	 * connects.
	 */
	private EMConnectionListener connectionListener;
	/**
	 * application context
	 */
	Context context = null;

	
	/**
	 * EaseUI实例
	 */
	EaseUI easeUI;
	/**
	 * SettingsStore Model layer
	 */
	SettingsStore settingsStore = null;

	
	/**
	 * Created once and registered in initialize for the SDK's incoming-call broadcast action.
	 */
	private CallReceiver callReceiver;
	

	/**
	 * 是否正在进行语音通话
	 */
	public boolean isVoiceCalling;
	/**
	 * 是否正在进行视频通话
	 */
	public boolean isVideoCalling;

	/**
	 * Set while a sync thread runs, so a second call made during that time returns at once.
	 * Cleared when the thread finishes or fails, and by resetState.
	 */
	boolean groupSyncing = false;
	boolean contactSyncing = false;
	boolean blacklistSyncing = false;

	/**
	 * Loaded from SettingsStore in initialize and saved there by each sync, so a restart does not
	 * sync again unless logout cleared them.
	 */
	boolean groupsSynced = false;
	boolean contactsSynced = false;
	boolean blacklistSynced = false;

	/**
	 * Created in initialize, so init must have run before listeners are added or notified.
	 */
	private List<DataSyncListener> groupSyncListeners;
	private List<DataSyncListener> contactSyncListeners;
	private List<DataSyncListener> blacklistSyncListeners;

	/**
	 * Guards markAppInited so the SDK is told only once per login; resetState clears it.
	 */
	private boolean appInited = false;
	/**
	 * Cached copy of the name kept in SettingsStore, filled lazily by getCurrentUsername.
	 */
	private String currentUsername;
	/**
	 * dao
	 */
	BlackListDao inviteMessageStore;
	/**
	 * Created in initStores; the contact listener saves and deletes rows through it.
	 */
	ContactDao contactStore;
	/**
	 * Keeps registerGroupAndContactListeners from adding a second pair of listeners.
	 */
	private boolean contactListenerRegistered;

	/**
	 * 获取实例
	 */
	public synchronized static BenBenHelper getInstance() {
		// The method is synchronized, so two threads cannot both see null and create two
		// instances.
		if (instance == null) {
			instance = new BenBenHelper();
		}
		return instance;
	}

	/**
	 * 全局初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// All setup runs only when EaseUI init reports true; otherwise context, settingsStore and
		// the other fields stay null.
		if (EaseUI.getInstance().init(context)) {
			this.context = context;
			// The store id feeds AppUtils.toUserName, which maps SDK user ids to the names used as
			// cache keys.
			storeId = BenBenApplication.getInstance().storeId;
			String appId = "YOUR_MIPUSH_APP_ID";
			String appKey = "YOUR_MIPUSH_APP_KEY";
			EMChatManager.getInstance().setMipushConfig(appId, appKey);
			// debugMode = true才能在Logcat看到log
			EMChat.getInstance().setDebugMode(false);// 关闭log
			// 初始化用户会话
			UserSession.init(context);
			// 设置EaseUI的用户信息、设置和通知提供者
			easeUI = EaseUI.getInstance();
			// The providers read settingsStore only when they are called, not when they are
			// registered.
			setupEaseUiProviders();

			// Must exist before configureChatOptions and initialize, which both read it.
			settingsStore = new SettingsStore(context);
			configureChatOptions();
			getSessionState().init(context);
			initialize();

			// broadcastManager is set after initialize has registered the contact and group
			// listeners, and those listeners send through it on every callback.
			broadcastManager = LocalBroadcastManager.getInstance(this.context);
			messageList = new EaseChatMessageList(context);
			// The DAOs are created last; saveInviteMessage creates its own store if it runs before
			// this.
			initStores();
		}
	}

	private void configureChatOptions() {
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		// 是否允许聊天室owner离开
		chatOptions.allowChatroomOwnerLeave(getSettingsStore().isChatroomOwnerLeaveAllowed());
	}

	private void setupEaseUiProviders() {
		// 用户自定义资料
		easeUI.setUserProfileProvider(new EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username) {
				// The cached signature is refreshed from the session on every lookup, because
				// getEaseUser copies it into the current user's EaseUser.
				signature = UserSession.getInstance().getSignature();
				return getEaseUser(username);
			}
		});
		// 自定义设置信息
		easeUI.setSettingsProvider(new EaseSettingsProvider() {
			@Override
			public boolean isSpeakerOpened() {
				return settingsStore.isSpeakerOpened();
			}

			@Override
			public boolean isMsgVibrateAllowed(EMMessage message) {
				return settingsStore.isMsgVibrateAllowed();
			}

			@Override
			public boolean isMsgSoundAllowed(EMMessage message) {
				return settingsStore.isMsgSoundAllowed();
			}

			@Override
			public boolean isMsgNotifyAllowed(EMMessage message) {
				// A null message asks only about the global notify switch.
				if (message == null) {
					return settingsStore.isMsgNotifyAllowed();
				}
				if (!settingsStore.isMsgNotifyAllowed()) {
					return false;
				} else {
					// For one-to-one chats the sender is checked against the disabled user ids;
					// for any other chat type the target group or room id is checked against the
					// disabled group ids. Example: a group message to g1 gives false when g1 is in
					// the disabled group list.
					String chatUsename = null;
					List<String> notNotifyIds = null;
					// 获取设置的不提示新消息的用户或者群组ids
					if (message.getChatType() == ChatType.Chat) {
						chatUsename = message.getFrom();
						notNotifyIds = settingsStore.getDisabledUserIds();
					} else {
						chatUsename = message.getTo();
						notNotifyIds = settingsStore.getDisabledGroupIds();
					}

					// A null list means nothing is muted, so the message notifies.
					if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
						return true;
					} else {
						return false;
					}
				}
			}
		});
		// 自定义会话消息通知 收到消息的时候调用
		easeUI.getNotifier().setNotificationInfoProvider(new EaseNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) {
				// 使用默认标题
				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				// 使用默认小图标
				return 0;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = EaseCommonUtils.getMessageDigest(message, context);
				if (message.getType() == Type.TXT) {
					// Replaces each bracketed token of two or three characters with the emoji
					// placeholder; for example "hi[ab]" becomes "hi[表情]".
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				// Shows the nickname when getEaseUser finds a user, else the raw sender id.
				// getEaseUser runs twice here, and for the current user with no stored profile it
				// also starts a profile request.
				return getEaseUser(message.getFrom()) != null
						? getEaseUser(message.getFrom()).getNick() + ": " + ticker
						: message.getFrom() + ": " + ticker;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				// 设置点击通知栏跳转事件
				Intent intent = new Intent(context, ChatActivity.class);
				// An ongoing video call takes priority over a voice call, and either one opens the
				// call screen without chat extras instead of the chat.
				if (isVideoCalling) {
					intent = new Intent(context, VideoCallActivity.class);
				} else if (isVoiceCalling) {
					intent = new Intent(context, VoiceCallActivity.class);
				} else {
					ChatType chatType = message.getChatType();
					if (chatType == ChatType.Chat) { // 单聊信息
						intent.putExtra("userId", message.getFrom());
						intent.putExtra("chatType", EaseConstant.CHATTYPE_SINGLE);
					} else { // 群聊信息
						// message.getTo()为群聊id
						intent.putExtra("userId", message.getTo());
						if (chatType == ChatType.GroupChat) {
							intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
						} else {
							intent.putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM);
						}

					}
				}
				return intent;
			}
		});
	}

	/**
	 * Set from the application in init and again at the start of each contact sync.
	 */
	int storeId;// 店铺id

	/**
	 * Runs from init after settingsStore exists. It creates the listener lists that the add and
	 * notify methods use, and loads the synced flags that decide what happens on connect.
	 */
	protected void initialize() {
		groupSyncListeners = new ArrayList<DataSyncListener>();
		contactSyncListeners = new ArrayList<DataSyncListener>();
		blacklistSyncListeners = new ArrayList<DataSyncListener>();

		groupsSynced = settingsStore.isGroupsSynced();
		contactsSynced = settingsStore.isContactsSynced();
		blacklistSynced = settingsStore.isBlacklistSynced();

		// create the global connection listener
		connectionListener = new EMConnectionListener() {
			@Override
			public void onDisconnected(int error) {
				// Other error codes are ignored here.
				if (error == EMError.USER_REMOVED) { // 账号被移除
					showAccountRemovedActivity();
				} else if (error == EMError.CONNECTION_CONFLICT) { // 账号在其他设备登录
					showConflictActivity();
				}
			}

			@Override
			public void onConnected() {
				// in case group and contact were already synced, we supposed to
				// notify sdk we are ready to receive the events
				if (groupsSynced && contactsSynced) {
					new Thread() {
						@Override
						public void run() {
							BenBenHelper.getInstance().markAppInited();
						}
					}.start();
				} else {
					// Each sync returns at once if it is already running, so repeated connects do
					// not start duplicate threads.
					if (!groupsSynced) {
						syncGroups(null);
					}
					if (!contactsSynced) {
						syncContacts(null);
					}
					if (!blacklistSynced) {
						syncBlacklist(null);
					}
				}
			}
		};

		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		if (callReceiver == null) {
			callReceiver = new CallReceiver();
		}

		// 注册通话广播接收者
		context.registerReceiver(callReceiver, callFilter);
		// 注册连接监听
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// 注册群组和联系人监听
		registerGroupAndContactListeners();
		// 注册一个消息监听接口 用户自定义的消息监听
		registerEventListener();

	}

	/**
	 * 初始化DAO
	 */
	private void initStores() {
		inviteMessageStore = new BlackListDao(context);
		contactStore = new ContactDao(context);
	}

	/**
	 * register group and contact listener, you need register when login
	 */
	public void registerGroupAndContactListeners() {
		if (!contactListenerRegistered) {
			EMGroupManager.getInstance().addGroupChangeListener(new MyGroupChangeListener(this));
			EMContactManager.getInstance().setContactListener(new MyContactListener(this));
			contactListenerRegistered = true;
		}
	}

	LocalBroadcastManager broadcastManager;
	EaseChatMessageList messageList;

	/**
	 * save single invite message
	 * 
	 * @param message
	 */
	void saveInviteMessage(InviteMessage message) {
		// The store is created lazily in case a listener fires before initStores.
		if (inviteMessageStore == null) {
			inviteMessageStore = new BlackListDao(context);
		}
		// Each saved invite adds one to the unread count, and then the notifier vibrates and plays
		// a tone.
		inviteMessageStore.saveMessage(message);
		// 更新未读数加1
		inviteMessageStore.saveUnreadMessageCount(1);
		// 提示
		getNotifier().viberateAndPlayTone(null);
	}

	/**
	 * show the conflict dialog
	 */
	protected void showConflictActivity() {
		// show conflict dialog
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK lets the activity start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("conflict", true);
		context.startActivity(intent);
	}

	/**
	 * disconnect with server
	 */
	protected void showAccountRemovedActivity() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("account_removed", true);
		context.startActivity(intent);
	}

	private EaseUser getEaseUser(String username) {
		// Both names go through AppUtils.toUserName: the given name with the field storeId, and
		// the current user with the application's storeId.
		String name = AppUtils.toUserName(username, storeId);
		String ownName = AppUtils.toUserName(EMChatManager.getInstance().getCurrentUser(),
				BenBenApplication.getInstance().storeId);
		if (name.equals(ownName)) {
			Map<String, UserProfileBean> userProfiles = UserProfileStore.getInstance().getUserProfiles();
			// A stored profile gives the user directly. The nickname falls back to the name, and
			// the avatar file name is prefixed with the upload path.
			if (userProfiles != null && userProfiles.get(name) != null) {
				UserProfileBean profile = userProfiles.get(name);
				String memberAvatar = profile.getMember_avatar();
				String memberNick = profile.getMember_nickname();
				memberAvatar = "http://203.0.113.10/data/upload/mobile/useravatar/" + memberAvatar;
				EaseUser easeUser = new EaseUser(name);
				easeUser.setNick(memberNick == null ? name : memberNick);
				easeUser.setAvatar(memberAvatar);
				easeUser.setSignature(signature);
				return easeUser;
			} else {
				// With no stored profile, null is returned now. requestMemberInfo fetches the
				// profile, and profileHandler later caches the user and broadcasts
				// action_update_user so screens can reload.
				if (AppUtils.isNetworkAvailable(context)) {
					int storeId = BenBenApplication.getInstance().storeId;
					memberInfoUrl = "http://203.0.113.10/mobile/index.php?act=chat&op=get_member_info&username="
							+ getCurrentUsername() + "&storeid=" + storeId;
					requestMemberInfo(memberInfoUrl, name);
				} else
					AppUtils.showToast(context, "当前网络不可用,请检查网络!");
			}

		} else if (getContactMap().containsKey(name)) {
			return getContactMap().get(name);
		}
		return null;
	}

	/**
	 * State shared between requestMemberInfo and profileHandler; each response overwrites it.
	 */
	UserProfileBean currentUserProfile = null;
	String memberInfoUrl = null;
	String memberAvatar = null;
	String memberNickname = null;
	String avatarUrl = null;
	String profileResponse = null;
	/**
	 * Created with no Looper argument, so it is bound to the thread that creates this helper, and
	 * handleMessage runs there. requestMemberInfo posts raw response bodies to it.
	 */
	Handler profileHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			if (result != null) {
				// parseUserProfile returns null unless the result is ok, and then nothing is
				// saved.
				currentUserProfile = parseUserProfile(result);
				if (currentUserProfile == null) {
					return;
				}
				// The profile is stored so that the next getEaseUser for the current user builds
				// from it instead of fetching again.
				UserProfileStore.getInstance().saveProfile(currentUserProfile);
				memberAvatar = currentUserProfile.getMember_avatar();
				memberNickname = currentUserProfile.getMember_nickname();
				UserSession.getInstance().setNickname(memberNickname);
				UserSession.getInstance().setAvatar(avatarUrl);

				// The contact is keyed by the profile's member name and saved to both the cache
				// and SettingsStore.
				String memberName = currentUserProfile.getMember_name();
				EaseUser easeUser = new EaseUser(memberName);
				avatarUrl = "http://203.0.113.10/data/upload/mobile/useravatar/" + memberAvatar;
				UserSession.getInstance().setAvatar(avatarUrl);
				easeUser.setNick(memberNickname);
				easeUser.setAvatar(avatarUrl);
				easeUser.setSignature(signature);
				saveContact(easeUser);
				// Sent as a global broadcast rather than through broadcastManager.
				Intent intent = new Intent("action_update_user");
				context.sendBroadcast(intent);
			}
		}

	};
	/**
	 * Copied from the session in getUser and set on the current user's EaseUser.
	 */
	long signature;

	/**
	 * Sends an asynchronous GET with a 10000 ms timeout. A non-null body is handed to
	 * profileHandler instead of being parsed in the callback; a failure only shows a toast.
	 */
	public void requestMemberInfo(String memberInfoUrl, final String username) {
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.send(HttpMethod.GET, memberInfoUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.showToast(context, "请求失败!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				profileResponse = result.result;
				if (profileResponse != null) {
					Message message = Message.obtain();
					message.obj = profileResponse;
					profileHandler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Only a result field equal to "ok" yields a profile, parsed from the datas object. Example:
	 * {"result":"ok","datas":{...}} gives a bean, and {"result":"fail"} gives null.
	 */
	private UserProfileBean parseUserProfile(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		String code = jsonObject.getString("result");
		if (code.equals("ok")) {
			JSONObject dataObject = jsonObject.getJSONObject("datas");
			return JSON.parseObject(dataObject.toJSONString(), UserProfileBean.class);
		}
		return null;
	}

	protected void registerEventListener() {
		eventListener = new EMEventListener() {
			private BroadcastReceiver broadCastReceiver = null;

			@Override
			public void onEvent(EMNotifierEvent event) {
				// message stays null when the event data is not a single message; offline events
				// carry a list instead.
				EMMessage message = null;
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					EMLog.d("BenBenHelper", "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
				}

				switch (event.getEvent()) {
				// Notifies only when no activity is in the foreground; with one in front, nothing
				// is done here.
				case EventNewMessage:
					// 应用在后台，不需要刷新UI,通知栏提示新消息
					if (!easeUI.hasForegroundActivies()) {
						getNotifier().onNewMsg(message);
					}
					break;
				case EventNewCMDMessage:
					// 透传消息
					EMLog.d("BenBenHelper", "收到透传消息");
					// get message body
					CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
					final String action = cmdMsgBody.action;// 获取自定义action
					// 获取透传扩展属性
					String userName = message.getFrom();
					userName = AppUtils.toUserName(userName, storeId);
					try {
						String avatarName = message.getStringAttribute("avatarName");
						String nickName = message.getStringAttribute("nickname");
						EaseUser user = new EaseUser(userName);
						user.setAvatar("http://203.0.113.10/data/upload/mobile/useravatar/" + avatarName);
						if (!"".equals(nickName) && nickName != null) {
							user.setNick(nickName);
						}
						saveContact(user);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent("REFRESH_MESSAGE_CONTACT");
					context.sendBroadcast(intent, null);
					break;
				case EventReadAck:
					// 获取到message
					message.setAcked(true);
					break;
				case EventDeliveryAck:
					message.setDelivered(true);
					break;
				case EventOfflineMessage:
					if (!easeUI.hasForegroundActivies()) {
						EMLog.d("BenBenHelper", "received offline messages");
						// Offline events carry a list of messages, which is passed to the notifier
						// as one batch while in the background.
						List<EMMessage> messages = (List<EMMessage>) event.getData();
						getNotifier().onNewMesg(messages);
					}
					break;
				default:
					break;
				}

			}
		};
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	public boolean isLoggedIn() {
		return EMChat.getInstance().isLoggedIn();
	}

	/**
	 * 退出函数
	 * 
	 * @param unbindDeviceToken
	 *            是否解绑设备token
	 * @param callback
	 *            callback
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {

		// Any call is ended first; endActiveCall swallows its failures.
		endActiveCall();
		// 退出聊天服务器
		EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				// 退出后清除状态
				resetState();

				if (callback != null) {
					callback.onSuccess();
				}

			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}
		});
	}

	public EaseNotifier getNotifier() {
		return easeUI.getNotifier();
	}

	public SettingsStore getSettingsStore() {
		return settingsStore;
	}

	/**
	 * update contact list
	 * 
	 * @param contactMap
	 */
	public void setContactMap(Map<String, EaseUser> contactMap) {
		this.contactMap = contactMap;
	}

	/**
	 * save one contact
	 * 
	 * @param user
	 */
	public void saveContact(EaseUser user) {
		// The map is keyed by username, so saving the same name replaces the earlier entry; the
		// user is also saved through SettingsStore.
		getContactMap().put(user.getUsername(), user);
		settingsStore.saveContact(user);
	}

	/**
	 * 获取联系人列表
	 */
	public Map<String, EaseUser> getContactMap() {
		// Loads from SettingsStore only when logged in and not yet loaded; when logged out with no
		// cache, it returns null.
		if (isLoggedIn() && contactMap == null) {
			contactMap = settingsStore.getContactList();
		}

		return contactMap;
	}

	/**
	 * set current username
	 * 
	 * @param username
	 */
	public void setCurrentUsername(String username) {
		this.currentUsername = username;
		settingsStore.setCurrentUsername(username);
	}

	/**
	 * get current user's id
	 */
	public String getCurrentUsername() {
		// Falls back to SettingsStore once, so a name set in an earlier run is found.
		if (currentUsername == null) {
			currentUsername = settingsStore.getCurrentUsername();
		}
		return currentUsername;
	}

	public void setRobotUsers(Map<String, RobotUser> robotUsers) {
		this.robotUsers = robotUsers;
	}

	public Map<String, RobotUser> getRobotUsers() {
		// Same lazy load as getContactMap, from the stored robot list.
		if (isLoggedIn() && robotUsers == null) {
			robotUsers = settingsStore.getRobotList();
		}

		return robotUsers;
	}

	public SessionState getSessionState() {
		if (sessionState == null) {
			sessionState = new SessionState();
		}
		return sessionState;
	}

	/**
	 * 公共结束通话
	 */
	void endActiveCall() {
		// Any exception from ending the call is printed and ignored, so logout always goes on.
		try {
			EMChatManager.getInstance().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加联系人监听器
	 */
	public void addContactSyncListener(DataSyncListener listener) {
		// Null is ignored and duplicates are skipped, so each listener gets one callback per sync.
		if (listener == null) {
			return;
		}
		if (!contactSyncListeners.contains(listener)) {
			contactSyncListeners.add(listener);
		}
	}

	/**
	 * 移除联系人监听器
	 */
	public void removeContactSyncListener(DataSyncListener listener) {
		if (listener == null) {
			return;
		}
		if (contactSyncListeners.contains(listener)) {
			contactSyncListeners.remove(listener);
		}
	}

	/**
	 * 添加公共黑名单监听器
	 * 
	 * @param listener
	 */
	public void addBlacklistSyncListener(DataSyncListener listener) {
		if (listener == null) {
			return;
		}

		if (!blacklistSyncListeners.contains(listener)) {
			blacklistSyncListeners.add(listener);
		}
	}

	/**
	 * 同步群组
	 */
	public synchronized void syncGroups(final EMCallBack callback) {
		// The synchronized method and the flag let only one group sync thread run at a time. A
		// call made during a sync returns without ever calling its callback.
		if (groupSyncing) {
			return;
		}
		groupSyncing = true;

		new Thread() {
			@Override
			public void run() {
				// 从服务器中获取群组列表
				try {
					EMGroupManager.getInstance().getGroupsFromServer();

					// If the user logged out while the fetch ran, the thread stops without saving
					// the synced state.
					if (!EMChat.getInstance().isLoggedIn()) {
						return;
					}

					// 保存群组已同步的状态
					settingsStore.setGroupsSynced(true);

					groupsSynced = true;
					groupSyncing = false;
					notifyGroupSyncComplete(true);// 通知群组同步完毕
					// Whichever of the group and contact syncs finishes second calls
					// markAppInited.
					if (isContactsSynced()) {
						markAppInited();
					}

					if (callback != null) {
						callback.onSuccess();
					}
				} catch (EaseMobException e) {
					// On failure the synced flag is saved as false, so the next connect tries
					// again.
					settingsStore.setGroupsSynced(false);
					groupsSynced = false;
					groupSyncing = false;
					notifyGroupSyncComplete(false);// 如果发生异常，我们将环境变为没有同步相应的状态
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.toString());
					}
				}
			}
		}.start();

	}

	public void notifyGroupSyncComplete(boolean success) {
		// Runs on the sync thread, so listeners must switch threads themselves before touching the
		// UI.
		for (DataSyncListener listener : groupSyncListeners) {
			listener.onSyncComplete(success);
		}
	}

	public void syncContacts(final EMValueCallBack<java.util.List<String>> callback) {
		// The store id is refreshed before the guard, so even a skipped call updates it.
		storeId = BenBenApplication.getInstance().storeId;// 获取店铺id
		if (contactSyncing) {
			return;
		}

		contactSyncing = true;

		new Thread() {
			@Override
			public void run() {
				// 从服务器中获取联系人列表
				try {
					List<String> usernames = EMContactManager.getInstance().getContactUserNames();
					if (!EMChat.getInstance().isLoggedIn()) {
						return;
					}
					Map<String, EaseUser> userlist = new HashMap<String, EaseUser>();
					// Each contact's profile is fetched in turn with a blocking GET on this
					// background thread.
					for (String username : usernames) {
						String name = AppUtils.toUserName(username, storeId);
						HttpUtils httpUtils = new HttpUtils(10000);
						String url = "http://203.0.113.10/mobile/index.php?act=chat&op=add_friend&username=" + name
								+ "&storeid=" + storeId;
						try {
							String result = httpUtils.sendSync(HttpMethod.GET, url).readString();
							AppUtils.log("=========BenBenHelper=========" + result);
							if (result != null) {
								Gson gson = new Gson();
								FriendsBean friendsBean = gson.fromJson(result, FriendsBean.class);
								// Only an ok result adds the contact. A response that parses but
								// is not ok leaves that contact out of the new list.
								if (friendsBean != null && friendsBean.result.equals("ok")) {
									String memberAvatar = friendsBean.data.memberAvatar;
									String memberNick = friendsBean.data.memberNickname;

									EaseUser user = new EaseUser(name);
									if (!TextUtils.isEmpty(memberAvatar)) {
										user.setAvatar("http://203.0.113.10/data/upload/mobile/useravatar/"
												+ memberAvatar);
									}
									if (!TextUtils.isEmpty(memberNick)) {
										user.setNick(memberNick);
									}
									EaseCommonUtils.setUserInitialLetter(user);
									userlist.put(name, user);
									Log.d("BenBenHelper", String.valueOf(user.getAvatar()));
									Log.d("BenBenHelper", String.valueOf(user.getNick()));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppUtils.log(e.toString());
							// A contact whose details cannot be fetched is kept as it was, or by name.
							EaseUser kept = getContactMap().containsKey(name) ? getContactMap().get(name) : new EaseUser(name);
							EaseCommonUtils.setUserInitialLetter(kept);
							userlist.put(name, kept);
						}
					}
					// 保存联系人list
					getContactMap().clear();
					getContactMap().putAll(userlist);
					// 往数据库保存数据
					new ContactDao(context).saveContactList(new ArrayList<EaseUser>(userlist.values()));

					// 保存联系人已同步的状态
					settingsStore.setContactsSynced(true);
					EMLog.d("BenBenHelper", "set contact syn status to true");
					contactsSynced = true;
					contactSyncing = false;
					notifyContactSyncComplete(true);// 通知联系人同步完毕
					// Mirrors syncGroups: whichever sync finishes second marks the app as inited.
					if (isGroupsSynced()) {
						markAppInited();
					}

					if (callback != null) {
						callback.onSuccess(usernames);
					}
				} catch (EaseMobException e) {
					settingsStore.setContactsSynced(false);
					contactsSynced = false;
					contactSyncing = false;
					notifyContactSyncComplete(false);// 如果发生异常，我们将环境变为没有同步相应的状态
					e.printStackTrace();
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.toString());
					}
				}
			}
		}.start();

	}

	public void notifyContactSyncComplete(boolean success) {
		for (DataSyncListener listener : contactSyncListeners) {
			listener.onSyncComplete(success);
		}
	}

	public void syncBlacklist(final EMValueCallBack<List<String>> callback) {
		if (blacklistSyncing) {
			return;
		}
		blacklistSyncing = true;

		new Thread() {
			@Override
			public void run() {
				// 从服务器中获取黑名单列表
				try {
					List<String> usernames = EMContactManager.getInstance().getBlackListUsernamesFromServer();
					if (!EMChat.getInstance().isLoggedIn()) {
						return;
					}
					// 保存黑名单已同步的状态
					settingsStore.setBlacklistSynced(true);
					blacklistSynced = true;
					blacklistSyncing = false;
					// 保存黑名单
					EMContactManager.getInstance().saveBlackList(usernames);
					notifyBlacklistSyncComplete(true);// 通知黑名单同步完毕
					if (callback != null) {
						callback.onSuccess(usernames);
					}

				} catch (EaseMobException e) {
					settingsStore.setBlacklistSynced(false);
					blacklistSynced = false;
					blacklistSyncing = false;
					notifyBlacklistSyncComplete(false);
					e.printStackTrace();

					if (callback != null) {
						callback.onError(e.getErrorCode(), e.toString());
					}
				}
			}
		}.start();

	}

	public void notifyBlacklistSyncComplete(boolean success) {
		for (DataSyncListener listener : blacklistSyncListeners) {
			listener.onSyncComplete(success);
		}
	}

	/**
	 * 判断群组是否已同步
	 */
	public boolean isGroupsSynced() {
		return groupsSynced;
	}

	/**
	 * 判断联系人是否已同步
	 */
	public boolean isContactsSynced() {
		return contactsSynced;
	}

	/**
	 * Called from the sync threads and the connect listener. The synchronized method and the flag
	 * keep setAppInited to one call per login.
	 */
	public synchronized void markAppInited() {
		// 判断是否被初始化过
		if (!appInited) {
			EMChat.getInstance().setAppInited();
			appInited = true;
		}
	}

	/**
	 * 程序退出后重置不必要的状态
	 */
	synchronized void resetState() {
		groupSyncing = false;
		contactSyncing = false;
		blacklistSyncing = false;

		// The saved synced flags are cleared too, so the next login syncs everything again.
		settingsStore.setGroupsSynced(false);
		settingsStore.setContactsSynced(false);
		settingsStore.setBlacklistSynced(false);

		groupsSynced = false;
		contactsSynced = false;
		blacklistSynced = false;
		appInited = false;
		// The caches become null and are reloaded lazily by their getters after the next login.
		setContactMap(null);
		setRobotUsers(null);
		getSessionState().reset();
		UserProfileStore.getInstance().reset();
	}

	/**
	 * Activities register with EaseUI's activity stack through this helper.
	 */
	public void addActivity(Activity activity) {
		easeUI.pushActivity(activity);
	}

	public void removeActivity(Activity activity) {
		easeUI.popActivity(activity);
	}

}
