/*
 * Applies one chosen image effect off the UI thread while a progress dialog is shown. onPreExecute
 * creates the dialog, which appears as soon as it is built. doInBackground picks the transform by
 * mEffectType. onPostExecute closes the dialog and passes the bitmap to the activity.
 */
package com.km.blurphotolikedslr.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.km.blurphotolikedslr.util.PhotoUtil;
import com.km.blurphotolikedslr.util.ProcessProgressDialog;

public class EffectTask extends AsyncTask<Void, Void, Bitmap> {

	private Activity mContext;
	private EffectListener mListener;
	private Bitmap bitmap;
	private int mEffectType, mProgressValue;
	private ProcessProgressDialog mProcessProgressDialog;

	public EffectTask(Activity context, int colorEffect, Bitmap bmp) {
		mContext = context;
		// The result is delivered only if the activity implements EffectListener; otherwise it is
		// dropped.
		if (context instanceof EffectListener) {
			mListener = (EffectListener) mContext;
		}
		bitmap = bmp;
		mEffectType = colorEffect;
	}

	/**
	 * progressValue is read only by the regular blur case as the blur strength. The other
	 * constructor leaves it at 0.
	 */
	public EffectTask(Activity context, int colorEffect, Bitmap bmp,
			int progressValue) {
		mContext = context;
		if (context instanceof EffectListener) {
			mListener = (EffectListener) mContext;
		}
		bitmap = bmp;
		mEffectType = colorEffect;
		mProgressValue = progressValue;
	}

	protected void onPreExecute() {
		mProcessProgressDialog = new ProcessProgressDialog(mContext);
		super.onPreExecute();
	};

	protected Bitmap doInBackground(Void... params) {
		switch (mEffectType) {
		case EffectType.EFFECT_TYPE_BLACK_WHITE:
			bitmap = PhotoUtil.toGray(bitmap);
			break;
		case EffectType.EFFECT_TYPE_REGULAR_BLUR:
			bitmap = PhotoUtil.createBitmap_ScriptIntrinsicBlur(bitmap,
					mProgressValue, mContext);
			break;
		case EffectType.EFFECT_TYPE_SEPIA:
			bitmap = PhotoUtil.toSepia(bitmap);
			break;
		case EffectType.EFFECT_TYPE_OLD_PHOTO:
			bitmap = PhotoUtil.changeToOld(bitmap);
			break;

		case EffectType.EFFECT_TYPE_EARLY_BIRD:
			EarlyBird earlyBirdFilter = new EarlyBird();
			bitmap = earlyBirdFilter.transform(bitmap);
			break;
		case EffectType.EFFECT_TYPE_AMARO:
			Amaro amaroFilter = new Amaro();
			Log.e("Devtag", "bitmap---> "+bitmap);
			bitmap = amaroFilter.transform(bitmap);
			break;
		case EffectType.EFFECT_TYPE_LOMO_FI:
			LomoFi lomoFilter = new LomoFi();
			bitmap = lomoFilter.transform(bitmap);
			break;

		// Unknown codes, including EFFECT_TYPE_ORIGINAL, return the input bitmap unchanged.
		default:
			break;
		}
		
		return bitmap;
	}

	protected void onPostExecute(Bitmap result) {
		// The dialog closes before the listener runs, so the callback can open its own UI.
		mProcessProgressDialog.dismissDialog();
		if (mListener != null) {
			mListener.onEffectApplied(result);
		}

		super.onPostExecute(result);
	};

	public interface EffectListener {
		public void onEffectApplied(Bitmap bitmap);
	}

	/**
	 * Each effect is identified by a distinct code from 201 to 208, which doInBackground switches
	 * on.
	 */
	public interface EffectType {
		public int EFFECT_TYPE_ORIGINAL = 204;
		public int EFFECT_TYPE_BLACK_WHITE = 201;
		public int EFFECT_TYPE_SEPIA = 203;

		public int EFFECT_TYPE_OLD_PHOTO = 202;
		public int EFFECT_TYPE_LOMO_FI = 205;
		public int EFFECT_TYPE_EARLY_BIRD = 206;
		public int EFFECT_TYPE_AMARO = 207;

		public int EFFECT_TYPE_REGULAR_BLUR = 208;
	}

}
