/*
 * Dial screen driven by a custom twelve-key grid. The soft keyboard is suppressed, so digits only
 * come from the grid. Keys append to numberField and show the delete, call and expand controls;
 * delete and long-press shrink or clear the field and hide the controls again when it empties.
 * Tapping the avatar checks network, number and balance, then starts a calling screen chosen by
 * SDK level and writes an outgoing call-log entry. Contacts come from the application cache or a
 * background load and reach the contacts field only through handler. The field can be prefilled
 * from call-log or address-book extras.
 */
package com.torvano.benben83.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvano.benben83.R;
import com.torvano.benben83.adapter.KeypadAdapter;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.SortModel;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.BalanceUtils;
import com.torvano.benben83.util.CallHelper;
import com.torvano.benben83.util.UserSession;
import com.torvano.benben83.view.CircleImageView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_dial)
public class DialActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.rl_addressbook_back)
	private RelativeLayout backLayout;

	ListView contactList;

	@ViewInject(R.id.numberField)
	EditText numberField;

	@ViewInject(R.id.delete_layout)
	LinearLayout deleteLayout;

	@ViewInject(R.id.bttn_call)
	Button callButton;

	@ViewInject(R.id.gridview_keyboard)
	private GridView keypadGrid;

	@ViewInject(R.id.digit_avatar)
	private CircleImageView avatar;

	// 号码联系人
	@ViewInject(R.id.digit_contact_layout)
	LinearLayout contactLayout;

	@ViewInject(R.id.ve_name)
	TextView nameText;

	@ViewInject(R.id.ve_number)
	TextView numberText;

	@ViewInject(R.id.ve_expand_icon)
	ImageView expandIcon;

	@ViewInject(R.id.ve_collapse_icone)
	ImageView collapseIcon;

	@ViewInject(R.id.digit_pad)
	private LinearLayout digitPad;

	PopupWindow popupWindow;
	ContactAdapter contactAdapter;

	// 拨号键盘的十二个按键图标
	private int[] keyIcons = { R.drawable.btn_one, R.drawable.btn_two,
			R.drawable.btn_three, R.drawable.btn_four, R.drawable.btn_five,
			R.drawable.btn_six, R.drawable.btn_seven, R.drawable.btn_eight,
			R.drawable.btn_nine, R.drawable.bttn_astrisk, R.drawable.btn_zero,
			R.drawable.btn_hash };

	String formattedNumber;

	/**
	 * Read from numberField at call time; startCall may strip a "+86" prefix from it before the
	 * call-log entry is written.
	 */
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handler is a field initializer, so it already exists when loadContacts posts to it here.
		loadContacts();
		BenBenApplication.getInstance().addActivity(this);
		contactAdapter = new ContactAdapter(DialActivity.this);

		// 1.1通讯录传递过来添号码与联系人
		String number = getIntent().getStringExtra("addressBook_number");
		String name = getIntent().getStringExtra("addressBook_name");
		// The contact card is filled only when both number and name extras are present; the whole
		// number is tinted with the button_pressed color.
		if (number != null && name != null) {
			// 初始化数据
			nameText.setText(name);
			numberText.setText(number);
			SpannableString sp = new SpannableString(number);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.button_pressed)), 0, number.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			numberText.setText(sp);
		}
		// 1.2通话记录传递过来的号码与姓名
		String number2 = getIntent().getStringExtra("number");
		String name2 = getIntent().getStringExtra("cachedName");
		// The call-log pair is applied after the address-book pair, so it wins when both are sent.
		if (number2 != null && name2 != null) {

			// 初始化数据
			nameText.setText(name2);
			numberText.setText(number2);
			SpannableString sp = new SpannableString(number2);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.button_pressed)), 0, number2.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			numberText.setText(sp);

		}

		// 1.3数字键盘
		initKeypad();

		// 2.点击返回，结束当前activity
		backLayout.setOnClickListener(this);

		// 3.初始化文本框及对应的按钮
		if (TextUtils.isEmpty(numberField.getText())) {
			deleteLayout.setVisibility(View.GONE);
			callButton.setVisibility(View.GONE);
			expandIcon.setVisibility(View.GONE);
		}

		numberField.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);

		// 4.点击头像拨打电话
		avatar.setOnClickListener(this);

		// 5.长按删除键全部删除
		deleteLayout.setOnLongClickListener(new OnLongClickListener() {
			// Returning true consumes the long press, so the delete click handler does not also
			// run.
			@Override
			public boolean onLongClick(View arg0) {
				numberField.setText("");
				deleteLayout.setVisibility(View.GONE);
				callButton.setVisibility(View.GONE);
				expandIcon.setVisibility(View.GONE);
				return true;
			}
		});

		// 6.获取电话管理器
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		collapseIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Collapsing hides the pad and swaps back to the expand icon through
				// showKeypadIcon.
				digitPad.setVisibility(View.GONE);
				showKeypadIcon();

			}
		});

		// 7.点击展开键盘
		expandIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				digitPad.setVisibility(View.VISIBLE);
				expandIcon.setVisibility(View.GONE);
				collapseIcon.setVisibility(View.VISIBLE);

			}
		});
	}

	// 加载联系人
	private void loadContacts() {
		// The cached list is posted to handler and applied later on the main thread. If the cache
		// is empty, a background thread loads the list; when the loader returns null nothing is
		// posted and contacts stays null.
		contacts = BenBenApplication.getInstance().getContacts();

		if (contacts != null) {
			Message msg = new Message();
			msg.obj = contacts;
			handler.sendMessage(msg);
		} else {
			new Thread() {
				@Override
				public void run() {
					List<SortModel> loadedContacts = new ContactLoader(
							DialActivity.this).getContacts();

					if (loadedContacts == null) {
						return;
					}
					Message msg = new Message();
					msg.obj = loadedContacts;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Shows the expand icon with the call-icon selector and hides the collapse icon.
	 */
	final void showKeypadIcon() {
		collapseIcon.setVisibility(View.GONE);
		expandIcon.setVisibility(View.VISIBLE);
		expandIcon.setBackgroundResource(R.drawable.svg_call_icon_selector);
	}

	protected void initListView() {
		contactList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	// 存储所有联系人的集合
	List<SortModel> contacts = new ArrayList<>();

	// 输入指定号码或者姓名进行搜索，显示相关信息人的集合
	List<SortModel> searchResults = new ArrayList<>();

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, so contacts is only replaced there.
			contacts = (List<SortModel>) msg.obj;
		}
	};

	// 1.键盘相关**********************************************************************************************************************************
	private void initKeypad() {
		// 设置输入框不唤醒键盘
		disableSoftKeyboard(numberField);
		String number = null;
		// Tag 1 means launched from the call log and tag 2 from the address book. A missing tag
		// defaults to -1 and leaves number null.
		switch (getIntent().getIntExtra("tag", -1)) {
		case 1: // 从记录界面启动设置
			number = getIntent().getStringExtra("number");
			String cachedName = getIntent().getStringExtra("cachedName");
			break;

		case 2: // 从通讯录界面启动设置
			number = getIntent().getStringExtra("addressBook_number");
			String cachedName2 = getIntent().getStringExtra("addressBook_name");
			break;

		default:
			break;
		}
		// Nothing is prefilled for a null number or a number that is a single space.
		if (number != null && !number.equals(" ")) {
			numberField.setText(number);
		}

		keypadGrid.setAdapter(new KeypadAdapter(DialActivity.this, keyIcons));
		keypadGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Positions follow keyIcons order: 0 to 8 are digits 1 to 9, 9 is "*", 10 is "0"
				// and 11 is "#". For example, tapping position 10 appends "0".
				switch (position) {
				case 0:
					appendDigit("1");
					break;
				case 1:
					appendDigit("2");
					break;
				case 2:
					appendDigit("3");
					break;
				case 3:
					appendDigit("4");
					break;
				case 4:
					appendDigit("5");
					break;
				case 5:
					appendDigit("6");
					break;
				case 6:
					appendDigit("7");
					break;
				case 7:
					appendDigit("8");
					break;
				case 8:
					appendDigit("9");
					break;
				case 9:
					appendDigit("*");
					break;
				case 10:
					appendDigit("0");
					break;
				case 11:
					appendDigit("#");
					break;
				default:
					break;
				}

				// The offline warning is shown after the digit is appended, so typing still works
				// without a network.
				if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
					AppUtils.showToast(DialActivity.this, "请检查网络!");
				}
			}
		});
	}

	/**
	 * Shows the first search result. Spaces are removed from its number, so "138 0000 0000"
	 * becomes "13800000000". An empty result list hides the name and number.
	 */
	final void showContact() {
		if (searchResults != null && searchResults.size() > 0) {
			nameText.setVisibility(View.VISIBLE);
			numberText.setVisibility(View.VISIBLE);

			nameText.setText(searchResults.get(0).getName());
			String sep = searchResults.get(0).getPhoneNumber();

			if (sep.contains(" ")) {
				sep = sep.replace(" ", "");
			}

			SpannableString string = new SpannableString(sep);
			string.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.button_pressed)), 0, formattedNumber.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			numberText.setText(string);
		} else if (searchResults.size() == 0) {
			nameText.setVisibility(View.GONE);
			numberText.setVisibility(View.GONE);
		}
	}

	/**
	 * Rewrites the field with the old text plus the digit; any non-empty field shows the delete,
	 * call and expand controls.
	 */
	private void appendDigit(String digit) {
		digitPad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		String current = numberField.getText().toString();
		numberField.setText(current + digit);
		deleteLayout.setVisibility(View.VISIBLE);
		callButton.setVisibility(View.VISIBLE);
		expandIcon.setVisibility(View.VISIBLE);

	}

	// 从右向左删除文本框中的内容
	private void delete() {
		// Drops the last character, so "1234" becomes "123"; an empty field is left as is.
		String str = numberField.getText().toString();
		if (str.length() > 0) {
			numberField.setText(str.substring(0, str.length() - 1));
		}
	}

	// 禁止系统键盘从下方弹出
	public void disableSoftKeyboard(EditText editText) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentapiVersion = Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (NoSuchMethodException e) {
				editText.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addressbook_back:
			finish();
			break;

		// 删除最后一位号码
		case R.id.delete_layout:
			// After a delete, the controls are shown or hidden depending on whether any text
			// remains.
			delete();
			if (TextUtils.isEmpty(numberField.getText())) {
				deleteLayout.setVisibility(View.GONE);
				callButton.setVisibility(View.GONE);
				expandIcon.setVisibility(View.GONE);
			} else {
				deleteLayout.setVisibility(View.VISIBLE);
				callButton.setVisibility(View.VISIBLE);
				expandIcon.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.digit_avatar:

			// 1.余额小于0不可拨号
			// 获取用户余额
			String balanceText = BalanceUtils.getBalance(context);
			double balance = 0;
			// An empty balance string counts as 0, which still lets the call through.
			if (!TextUtils.isEmpty(balanceText)) {
				balance = Double.parseDouble(balanceText);
			}

			// 2.检查网络是否可用
			if (!AppUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}

			phoneNumber = numberField.getText().toString();

			// 3.检查电话号码是否存在
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(context, "电话号码不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}

			// 4.判定余额，余额不足，启动充值
			if (!BalanceUtils.isBalanceExempt(context) && balance < 0) {
				showMessageDialog("余额不足请充值");
				return;
			}

			// 启动拨号页面
			userId = UserSession.getInstance().getUsername();
			// startCall runs before the call-log write, so the log records the number with any
			// "+86" removed.
			startCall();

			// 存入内容提供者
			String name = CallHelper.getContactName(context, phoneNumber);
			saveCallLog(context, phoneNumber, name);

			break;

		default:
			break;
		}
	}

	private String userId;
	private String sdkVersion;
	private int sdkInt;

	/**
	 * Inserts an outgoing entry into the system call log, stamped with the current time and the
	 * cached contact name.
	 */
	public void saveCallLog(Context context, String number, String name) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);

		values.put(CallLog.Calls.CACHED_NAME, name);

		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);

	}

	/**
	 * Dialog显示信息
	 * 
	 * @param string
	 */
	private void showMessageDialog(String string) {
		// The dialog cannot be cancelled with back; the empty button listener still closes it,
		// because AlertDialog buttons dismiss on click.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string)
				.setCancelable(false)
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 启动拨打电话
	private void startCall() {
		// 去除+86
		if (phoneNumber.length() > 11) {
			String countryCode = phoneNumber.substring(0, 3);
			AppUtils.log(countryCode);
			if (TextUtils.equals(countryCode, "+86")) {
				phoneNumber = phoneNumber.substring(3, phoneNumber.length());
				AppUtils.log(phoneNumber);
			}
		}

		// 判断SDK版本
		sdkVersion = Build.VERSION.SDK;
		sdkInt = Integer.parseInt(sdkVersion);
		// Below Lollipop (API 21) CallingActivity is opened, otherwise CallingHeightActivity; both
		// read the number from "callNum".
		if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent(context, CallingActivity.class);
			intent.putExtra("callNum", phoneNumber);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, CallingHeightActivity.class);
			intent.putExtra("callNum", phoneNumber);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing is dismissed as the activity is destroyed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
