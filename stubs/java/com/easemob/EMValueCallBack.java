// Stand-in for the Easemob chat SDK 2.x (com.easemob): callback that carries a result value.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
