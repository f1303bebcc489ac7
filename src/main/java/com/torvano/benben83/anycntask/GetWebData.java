/*
 * Runs a web request in the background and posts the response text to a handler as a message whose
 * what is 0. Unless isRunBack is set, a progress dialog is created in the constructor, shown
 * before the request and dismissed after it.
 */
package com.torvano.benben83.anycntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torvano.benben83.http.ProgressDialogFactory;
import com.torvano.benben83.http.WebRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GetWebData extends AsyncTask<String, Integer, String> {

	Handler handler;
	private Activity activity;
	private ProgressDialog pd;
	private List<NameValuePair> paraList = new ArrayList<NameValuePair>();
	private boolean isRunBack = false;// 是否后台执行，默认否
	
	

	public GetWebData(Handler handler, Activity activity, List<NameValuePair> paraList, boolean isRunBack) {
		this.handler = handler;
		this.activity = activity;
		this.paraList = paraList;
		this.isRunBack = isRunBack;
		if (!isRunBack) {
			pd = ProgressDialogFactory.createProgressDialog(this.activity, "请稍后...");
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Any exception while dismissing the dialog or sending the message is printed and
		// swallowed, and in that case the handler may receive nothing.
		try {
			if (!isRunBack) {
				pd.dismiss();
			}

			Message message = new Message();
			message.what = 0;
			message.obj = result;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isRunBack) {
			pd.show();
		}

	}

	@Override
	protected String doInBackground(String... urls) {
		// Callers must pass at least two strings to execute; the first two go to
		// WebRequest.request together with the parameter list.
		return WebRequest.request(urls[0], urls[1], paraList);
	}
}
