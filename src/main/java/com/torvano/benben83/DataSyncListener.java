/*
 * Callback run on the sync thread when a group, contact or blacklist sync ends.
 */
package com.torvano.benben83;

public interface DataSyncListener {

	/**
	 * 完成状态
	 * 
	 * @param success
	 *            是否完成成功
	 */
	void onSyncComplete(final boolean success);
}
