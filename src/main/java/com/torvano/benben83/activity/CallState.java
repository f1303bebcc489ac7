package com.torvano.benben83.activity;

/**
 * Possible end states of a call, as described on each constant.
 */
enum CallState {
	CANCED, // 呼叫主动取消
	NORMAL, // 正常通话状态，呼叫成功并且经过应答
	REFUESD, // 对方拒接
	BEREFUESD, // 被叫拒接，同对方拒接在功能、呼出弹窗（不停振铃响）上一致
	UNANSWERED, // 对方无应答
	OFFLINE, // 对方离线
	NORESPONSE, // 无法打通，包含一些异常情况，比如说在当前迁移过程中当前呼叫线程被kill无法接收到回调地址，这样的呼叫。比如说应用层给定的回调地址被占用。
	BUSY // 忙线
}
