// Stand-in for the Easemob chat SDK 2.x (com.easemob.exceptions): checked SDK failure.
package com.easemob.exceptions;

import com.easemob.EMError;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}

	public int getErrorCode() {
		// This stub always returns the general error code, while the SDK's exception returns the
		// code it was built with.
		return EMError.GENERAL_ERROR;
	}
}
