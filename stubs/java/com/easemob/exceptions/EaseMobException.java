// Stand-in for the Easemob chat SDK 2.x (com.easemob.exceptions): checked SDK failure.
package com.easemob.exceptions;

import com.easemob.EMError;

public class EaseMobException extends Exception {
	protected int errorCode = EMError.GENERAL_ERROR;

	public EaseMobException() {
	}

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
