// Stand-in for the Easemob chat SDK 2.x (com.easemob.exceptions): the chat service is not logged in.
package com.easemob.exceptions;

public class EMServiceNotReadyException extends EaseMobException {
	public EMServiceNotReadyException(String message) {
		super(message);
	}
}
