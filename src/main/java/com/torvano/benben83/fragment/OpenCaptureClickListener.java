/*
 * Click listener on the platform fragment that starts CaptureActivity with a plain intent and no
 * extras, without asking for a result.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;

import com.torvano.benben83.activity.CaptureActivity;

class OpenCaptureClickListener implements View.OnClickListener
  {
    final PlatformFragment2 fragment;

    OpenCaptureClickListener(PlatformFragment2 fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView)
    {
      Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
      fragment.startActivity(intent);
    }
  }
