/*
 * Starts the camera for a full-size photo. It makes sure the fragment's photo directory exists,
 * names a new file after the current time in milliseconds, keeps that file in photoFile, and
 * closes the photo dialog.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.Date;

class TakePhotoClickListener implements View.OnClickListener
  {
    final PersonFragment fragment;

    TakePhotoClickListener(PersonFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView)
    {
      File dir = new File(fragment.getPhotoDir());
      if(!dir.exists()){
    	  dir.mkdirs();
      }
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // A millisecond timestamp gives each capture its own file name, so an earlier photo is kept
      // unless two clicks fall in the same millisecond.
      fragment.photoFile = new File(dir, String.valueOf(new Date().getTime()) + ".jpg");
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.photoFile));
      // Request code 0 is what the fragment's result handling sees for this capture.
      fragment.startActivityForResult(intent, 0);
      fragment.photoDialog.dismiss();
    }
  }
