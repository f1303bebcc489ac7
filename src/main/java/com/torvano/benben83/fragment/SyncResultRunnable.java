/*
 * Last step of the friends child sync chain. It hides the fragment's empty view in both outcomes.
 * After success it reloads the list, and after failure it shows a long toast from a string
 * resource instead of reloading.
 */
package com.torvano.benben83.fragment;

import android.view.View;
import android.widget.Toast;

class SyncResultRunnable implements Runnable {

    SyncResultRunnable(SyncCompleteRunnable syncCompleteRunnable, boolean flag) {
        runnable = syncCompleteRunnable;
        success = flag;
    }

    public void run() {
        if (success) {
            runnable.syncListener.fragment.emptyView.setVisibility(View.GONE);
            runnable.syncListener.fragment.refresh();
            return;
        } else {
            String s = runnable.syncListener.fragment.getResources().getString(2131230973);
            Toast.makeText(runnable.syncListener.fragment.getActivity(), s, Toast.LENGTH_LONG)
                    .show();
            runnable.syncListener.fragment.emptyView.setVisibility(View.GONE);
            return;
        }
    }

    final SyncCompleteRunnable runnable;
    private final boolean success;

}
