/*
 * Shows a gallery of photos and hands the picked path back to whoever started this screen. When
 * the GalleryView calls onImageSelected, the path goes into the result Intent under "path" with
 * RESULT_OK, and the activity closes. onResume refreshes the gallery every time the screen comes
 * back. It also closes the screen when the static finish flag, reset to 0 in onCreate, has been
 * set to -1 elsewhere.
 */
package com.km.blurphotolikedslr.customegallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.blurphotolikedslr.ApplicationController;
import com.km.blurphotolikedslr.R;

public class ImagePickerActivity extends Activity implements GalleryImageSelectedListener {

	private final static String TAG = "KM";

	private GalleryView mGalleryPhoto;

	private LinearLayout mLinearLayoutGalleryPhotos;
	
	public static int finish=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		Log.v(TAG, "Gallery");

		mLinearLayoutGalleryPhotos = findViewById(R.id.layoutGalleryPhoto);

		mGalleryPhoto = new GalleryView(this, mLinearLayoutGalleryPhotos);
		finish=0;
		Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.setScreenName("ImagePickerActivity");
        t.send(new HitBuilders.AppViewBuilder().build());
        if (AdMobManager.isReady(getApplication()))
        	AdMobManager.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back with a ready ad shows the ad, closes the screen and consumes the key. Any other
		// key, or Back with no ad ready, gets default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
			finish();
			b=true;
		}else{
			b=super.onKeyDown(keyCode, event);
		}
		return b;

	}

	@Override
	protected void onResume() {
		mGalleryPhoto.refresh();
		if(finish==-1){
			finish();
		}
		super.onResume();
	}
	
	public void onImageSelected(String path) {
		Intent data = new Intent().putExtra("path", path);
		Log.e("devtag", "path-ImagePicker-> "+path);
		setResult(RESULT_OK, data);
		finish();
	}
}
