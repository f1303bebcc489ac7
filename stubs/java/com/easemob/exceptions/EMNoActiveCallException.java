// Stand-in for the Easemob chat SDK 2.x (com.easemob.exceptions): no call to answer or reject.
package com.easemob.exceptions;

public class EMNoActiveCallException extends EaseMobException {
	public EMNoActiveCallException(String message) {
		super(message);
	}
}
