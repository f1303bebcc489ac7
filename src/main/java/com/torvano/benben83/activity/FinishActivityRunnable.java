/*
 * Runnable that finishes the activity's context screen when run, so that closing can be posted to
 * run later.
 */
package com.torvano.benben83.activity;

class FinishActivityRunnable implements Runnable {
    /**
	 * 外部类引用
	 */
	final BaseActivity activity;

	FinishActivityRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
    	activity.context.finish();
    }
}
