/*
 * Reads the phone's contacts in the background and delivers them to a handler as a list of Person
 * objects. For each contact row it runs a second query for that contact's phone numbers, converts
 * the display name to pinyin without tones through pinyin4j, and adds the person to a list kept in
 * a field. When the work is done, onPostExecute sends the list to the handler in a message whose
 * what is 1.
 */
package com.torvano.benben83.anycntask;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.torvano.benben83.domain.Person;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 异步获取通信录
 * 
 *
 */
public class GetContactList extends
		AsyncTask<Void, Void, ArrayList<Person> > {

	private Context context;
	private Handler handler;
	/**
	 * Scratch array shared by the calls of getCharacterPinYin; each lookup overwrites it.
	 */
	private String[] pinyin;
	/**
	 * Filled by getAddressListData and returned as the task result.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();
	private HanyuPinyinOutputFormat format;

	/**
	 * Only the id and display-name columns are fetched from the contacts table.
	 */
	private static final String[] CONTACT_PROJECTION = new String[] {
			Contacts._ID, Contacts.DISPLAY_NAME };

	public GetContactList(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	@Override
	protected ArrayList<Person> doInBackground(Void... params) {
		return getAddressListData();
	}

	/**
	 * 获取用户手机联系人信息数据 存放到List集合中 集合中存放的是一个封装User信息的对象
	 * 
	 * @return返回获取用户手机联系人数据集合
	 */
	private ArrayList<Person> getAddressListData() {
		// 获取ContentResolver对象
		ContentResolver resolver = context.getContentResolver();
		// 获取手机联系人
		Cursor contactsCursor = resolver.query(Contacts.CONTENT_URI,
				CONTACT_PROJECTION, null, null, null);
		while (contactsCursor.moveToNext()) {
			Person person = new Person();
			// 得到联系人名称
			String contactName = contactsCursor.getString(contactsCursor
					.getColumnIndex(Contacts.DISPLAY_NAME));
			// 得到联系人Id
			String contactId = contactsCursor.getString(contactsCursor
					.getColumnIndex(Contacts._ID));

			// 获取该联系人电话
			String mobileNumber = "";
			// Selects the phone rows whose contact id equals this contact's id; the id is written
			// straight into the selection string.
			Cursor phonesCursor = context
					.getContentResolver()
					.query(Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + "=" + contactId,
							null, null);
			// 因为每个联系人有可能有多个电话号码,所以需要遍历; 遍历后保留最后一个号码。
			while (phonesCursor.moveToNext()) {
				mobileNumber = phonesCursor.getString(phonesCursor
						.getColumnIndex(Phone.NUMBER));
			}
			// 关闭游标
			phonesCursor.close();
			// 设置联系人姓名
			person.setName(contactName);
			// 设置联系人Id
			person.setId(contactId);
			// 设置联系人名字的拼音字符串
			if (contactName == null || "".equals(contactName)) {
				// A contact with a null or empty name is dropped here, after its phone query has
				// already run, so it never reaches the list.
				continue;
			}
			String pinyin = getStringPinYin(contactName);
			person.setPinyin(pinyin);
			// 设置联系人手机号码
			person.setPhoneNum(mobileNumber);
			persons.add(person);
		}
		// 关闭游标
		contactsCursor.close();
		return persons;
	}

	@Override
	protected void onPostExecute(ArrayList<Person> result) {
		super.onPostExecute(result);
		// Runs on the UI thread, and the handler receives the whole list as message.obj.
		Message message = new Message();
		message.what = 1;
		message.obj = result;
		handler.sendMessage(message);
	}

	// 汉字转换成拼音
	private String getStringPinYin(String contactName) {
		StringBuilder sb = new StringBuilder();
		char[] arr = contactName.toCharArray();
		// 取得名字中每一个字的拼音
		for (int i = 0; i < arr.length; i++) {
			String str = getCharacterPinYin(arr[i]);
			if (str == null) {
				sb.append(arr[i]);
			} else {
				sb.append(str);
			}
		}
		return sb.toString();
	}

	// 汉字转换为汉语拼音，非汉字返回null
	private String getCharacterPinYin(char c) {
		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// pinyin4j gives null or an empty array for non-Chinese characters.
		if (pinyin == null || pinyin.length == 0)
			return null;
		// When a character has several readings, only the first one returned is used.
		return pinyin[0];
	}
}
