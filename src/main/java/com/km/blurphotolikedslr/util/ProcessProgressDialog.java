/*
 * Shows a full-screen translucent dialog with a looping frame animation the moment it is
 * constructed. The dialog cannot be cancelled by the user, so every caller must call dismissDialog
 * to remove it.
 */
package com.km.blurphotolikedslr.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.blurphotolikedslr.R;

public class ProcessProgressDialog {
	private Activity mContext;
	private Dialog dialog;
	AnimationDrawable frameAnimation;

	public ProcessProgressDialog(Activity context) {
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		dialog = new Dialog(mContext, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = mContext.getLayoutInflater().inflate(
				R.layout.process_dialog, null);
		dialog.setContentView(v);
		dialog.setCancelable(false);

		ImageView imageViewProcess = dialog
				.findViewById(R.id.imageViewProcess);
		// Requires the image in the process_dialog layout to be an AnimationDrawable; any other
		// drawable fails this cast.
		frameAnimation = (AnimationDrawable) imageViewProcess
				.getDrawable();
		// Binding the ImageView as callback lets the animation's frame changes redraw the view.
		frameAnimation.setCallback(imageViewProcess);
		frameAnimation.setVisible(true, true);
		frameAnimation.start();

		dialog.show();
	}

	public void dismissDialog() {
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
		dialog.dismiss();
	}

}
