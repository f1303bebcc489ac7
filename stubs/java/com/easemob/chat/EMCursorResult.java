// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): one page of a server list and the cursor of the next.
package com.easemob.chat;

import java.util.List;

public class EMCursorResult<T> {
	private final List<T> data;
	private final String cursor;

	EMCursorResult(List<T> data, String cursor) {
		this.data = data;
		this.cursor = cursor;
	}

	public List<T> getData() {
		return data;
	}

	/** null when there is no further page. */
	public String getCursor() {
		return cursor;
	}
}
