/*
 * Lets the user mark part of a photo, either with a drawn freehand outline or with one of four
 * preset shapes in CropperView, and then blurs or tints the rest of the image and applies colour
 * filters before saving. In freehand mode, the touched points come back through
 * onCutActionListener. They are mapped from screen to bitmap pixels, smoothed into a path and cut
 * out into mCroppedBitmap. Whole-image effects then run in EffectTask, and onEffectApplied pastes
 * that cut-out back over the result. In shape mode, the view does the compositing itself, through
 * an effect key given to updateEffect or a finished bitmap given to setShapeEffectBitmap. Boolean
 * fields record the mode and which effect is pending, and onEffectApplied reads them to decide how
 * each asynchronous result is used.
 */
package com.km.blurphotolikedslr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.blurphotolikedslr.beans.Const;
import com.km.blurphotolikedslr.beans.Shape;
import com.km.blurphotolikedslr.filters.EffectTask;
import com.km.blurphotolikedslr.filters.EffectTask.EffectType;
import com.km.blurphotolikedslr.util.BitmapUtil;
import com.km.blurphotolikedslr.util.EffectSelectListener;
import com.km.blurphotolikedslr.util.Util;
import com.km.blurphotolikedslr.util.UtilUIEffectMenu;
import com.km.blurphotolikedslr.util.UtilUIFilterEffectMenu;
import com.km.blurphotolikedslr.views.CropperView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Listens for four kinds of callback: filter picks from the effect menus, the border seekbar, the
 * cropper's finished freehand stroke, and finished EffectTask bitmaps.
 */
public class ColorShapeChangeActivity extends Activity implements EffectSelectListener,SeekBar.OnSeekBarChangeListener, CropperView.ActionListener,EffectTask.EffectListener {

	private Intent intent;
	private Point screen;
	private int displayWidth;
	private int displayHeight;
	private String imagePath;
	/**
	 * Photo decoded at working size in the layout callback. It is the input for whole-image blur,
	 * and for filters in shape mode.
	 */
	Bitmap bitmapPhoto;
	private int shapeid;
	LinearLayout mBottomShapeSelectionLayout;
	LinearLayout layout_done;
	LinearLayout layout_next;
	LinearLayout layout_save;
	private View layout_filters;
	RelativeLayout mBottomLayoutForBlurEffect;
	
	
	/**
	 * True while the confirmation dialog is showing, so a second finished stroke does not open
	 * another one.
	 */
	private boolean isAlreadyOpened;
	Path mPath ;
	/**
	 * Screen-space bounding box of the last freehand stroke. Its top-left corner, mapped to bitmap
	 * pixels, is where the cut-out is pasted back in onEffectApplied.
	 */
	RectF mbounds;

	ImageView mImageView_FreehandDraw;
	ImageView mImageView_Circle;
	ImageView mImageView_Squre;
	ImageView mImageview_Heart;
	ImageView mImageview_Ovel;
	private String filePath;
	/**
	 * Effect key handed to CropperView.updateEffect in shape mode. Each blur button sets its own
	 * key.
	 */
	private String effect = "ToBW";
	ImageView mImageView_Regular_Blur;
	ImageView mImageview_BW_Blur;
	/**
	 * Set to 1 by cutAndSave when the cut region has a positive width and height, and to 0 when it
	 * does not. The dialog only opens on 1.
	 */
	private int mImagesize;
	
	/**
	 * Cut-out of the freehand region in bitmap pixels, with everything outside the path cleared.
	 * It is null when no usable cut exists.
	 */
	private Bitmap mCroppedBitmap;
	/**
	 * Marks that the pending EffectTask was run on mCroppedBitmap. onEffectApplied then pastes the
	 * result into the current image instead of treating it as a new background.
	 */
	boolean isCroppedBMPEffectClicked = false;
	
	/**
	 * Which blur button is selected. The blur slider reads these to redo the same blur when it is
	 * released.
	 */
	boolean isRegularblur;
	boolean isBlackAndWhiteblur;
	ImageView mImageview_old_blur;
	boolean isOldPhotoblur = false;
	/**
	 * Which effect the pending freehand task produced. Black-and-white and old-photo results still
	 * need a blur pass in onEffectApplied.
	 */
	boolean isRegularClicked;
	boolean isBlackAndWhiteClicked;
	boolean isOldPhotoClicked = false;
	private HorizontalScrollView hori_scrl_view;
	LinearLayout layoutEffect;
	/**
	 * Set in onEffectApplied once the last pass of a freehand effect is done; only then is the
	 * view redrawn.
	 */
	boolean isFinalEffectApplied = false;
	/**
	 * True while the freehand outline, rather than a preset shape, is the selection mode.
	 */
	boolean isFreeHandDrawEnable = false;
	LinearLayout seekbar_container;
	private SeekBar seekbar;
	LinearLayout mLayoutInstructionFreeForm;
	private CropperView cropperView;
	/**
	 * Blur strength, kept 10 above the slider progress, so the slider range of 0 to 25 gives
	 * strengths of 10 to 35.
	 */
	private int mProgressValue = 10;
	
	
	/**
	 * Reads the display size two ways. getMetrics gives an orientation-aware width and height,
	 * used to size and lay out the photo. screen holds the raw display size, used to map touch
	 * points to bitmap pixels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_shape_change);
		
		intent = getIntent();
		getMetrics(getResources());
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		screen = getDisplaySize(dis);
		
		
		
		mBottomShapeSelectionLayout = findViewById(R.id.bottomShapeSelectionLayout);
		layout_done = findViewById(R.id.layout_done);
		layout_next = findViewById(R.id.layout_next);
		layout_save = findViewById(R.id.layout_save);
		seekbar_container = findViewById(R.id.seekbar_container);
		layout_filters = findViewById(R.id.layout_filters);
		mBottomLayoutForBlurEffect = findViewById(R.id.bottomLayoutForBlurEffect);
		layoutEffect = findViewById(R.id.layoutEffect);
	
		mLayoutInstructionFreeForm = findViewById(R.id.layoutInstructionFreeForm);
		hori_scrl_view = findViewById(R.id.hori_scrl_view);
		mImageView_FreehandDraw = findViewById(R.id.imageView_FreehandDraw);
		mImageView_Circle = findViewById(R.id.imageView_Circle);
		mImageView_Squre = findViewById(R.id.imageView_Squre);
		mImageview_Heart = findViewById(R.id.imageview_Heart);
		mImageview_Ovel = findViewById(R.id.imageview_Ovel);
		mImageView_Regular_Blur = findViewById(R.id.imageView_Regular_Blur);
		mImageview_BW_Blur = findViewById(R.id.imageview_BW_Blur);
		mImageview_old_blur = findViewById(R.id.imageview_old_blur);
		
		((SeekBar) findViewById(R.id.border_size_seekbar)).setOnSeekBarChangeListener(this);
		seekbar = findViewById(R.id.border_width_seekbar);
		seekbar.setProgress(10);
        seekbar.setMax(25);
        
        // Blur strength is applied only when the user releases the slider, not on every step,
        // since each application starts an EffectTask or a view update.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

	 // Re-runs whichever blur is selected, at the new strength. In freehand mode the whole photo
	 // goes through EffectTask; in shape mode the view gets the effect key and the strength.
	 if (isRegularblur) {
		
		isRegularClicked = true;
		isBlackAndWhiteClicked = false;
		isOldPhotoClicked = false;
		 if (isFreeHandDrawEnable) {
				new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_REGULAR_BLUR,
						bitmapPhoto,mProgressValue).execute();
			} else {
				effect = "toBlur";
				cropperView.updateEffect(effect,mProgressValue);
			}
	}
	if (isBlackAndWhiteblur) {
		
		isRegularClicked = false;
		isBlackAndWhiteClicked = true;
		isOldPhotoClicked = false;
		if (isFreeHandDrawEnable) {
			// Black-and-white and old-photo tasks take no strength here. onEffectApplied runs a
			// second, regular blur on their result with mProgressValue.
			new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_BLACK_WHITE,
					bitmapPhoto).execute();
		} else {
			effect = "toBack_WhiteAndBlur";
			cropperView.updateEffect(effect,mProgressValue);
		}
	}
	if (isOldPhotoblur) {
		
		isRegularClicked = false;
		isBlackAndWhiteClicked = false;
		isOldPhotoClicked = true;
		if (isFreeHandDrawEnable) {
			new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_OLD_PHOTO,
					bitmapPhoto).execute();
		} else {
			effect = "toOldAndBlur";
			cropperView.updateEffect(effect,mProgressValue);
		}
	}
	
            }
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only stores the value. It is used when the touch ends.
				mProgressValue = progress+10;
			}
		});
	       
		//Loading Shapes...
		UtilUIEffectMenu.loadEffects(this, findViewById(R.id.linearLayout_shapes),this);
		// Shows the first shape entry with its selected image.
		UtilUIEffectMenu.shapeViews.get(0).setImageResource(
				Shape.SHAPE_ARRAY_SELECTED[0]);
		
		//Loading filters into the view
		loadFiltersToView();
		
		cropperView = findViewById(R.id.cropperview);
		// Photo loading waits for the first layout pass so the cropper has its size. The listener
		// removes itself so this runs once.
		cropperView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						cropperView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						if (intent != null) {
							Bundle b = intent.getExtras();
							shapeid = intent.getIntExtra("shapeid", 0);
							imagePath = b.getString("imageuri");
							// Without an image path or a non-zero shape id, nothing is loaded and
							// the cropper stays empty.
							if (imagePath == null || shapeid == 0)
								return;
							// Decodes only the header, to read the pixel size without allocating
							// the bitmap.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(imagePath, options);
							
							int tempDisplayWidth = displayWidth;
							int tempDisplayHeight = displayHeight;
							// Photos larger than 1000 pixels on either side are loaded at half the
							// display size. For a 4000 by 3000 photo on a 1080 by 1920 portrait
							// screen, the target becomes 540 by 960.
							if(options.outWidth > 1000 || options.outHeight > 1000){
								tempDisplayWidth = displayWidth / 2;
								tempDisplayHeight = displayHeight / 2;
							}
							bitmapPhoto = BitmapUtil.getBitmap(ColorShapeChangeActivity.this, imagePath, tempDisplayWidth, tempDisplayHeight);
							// The cropper is populated at the full display size even when
							// bitmapPhoto was decoded at half, and setBitmap below then hands it
							// bitmapPhoto.
							cropperView.populateView(imagePath,shapeid,displayWidth, displayHeight);
									
							cropperView.setOnActionListener(ColorShapeChangeActivity.this);
							// Whatever shape id arrived, the screen opens in freehand mode with
							// that button highlighted. Done and next stay hidden until a stroke is
							// confirmed.
							isFreeHandDrawEnable = true;
							 cropperView.setFreeHandDraw(true,isFreeHandDrawEnable);
							 cropperView.setBitmap(bitmapPhoto);
							 layout_done.setVisibility(View.GONE);
							 layout_next.setVisibility(View.GONE);	
							 mImageView_FreehandDraw.setImageResource(R.drawable.btn_free_hand_selected);
						 	 mImageView_Circle.setImageResource(R.drawable.btn_circle_non_selected);
							 mImageView_Squre.setImageResource(R.drawable.btn_square_non_selected);
							 mImageview_Heart.setImageResource(R.drawable.btn_heart_non_selected);
							 mImageview_Ovel.setImageResource(R.drawable.btn_ovel_non_selected);
						}
					}
				});
		
		//send event for tracking from GA
				Tracker t = ((ApplicationController)getApplication()).getTracker();
				// Reports a screen view to the analytics tracker, and shows an ad if one is ready.
				t.setScreenName("ColorShapeChangeActivity");
				t.send(new HitBuilders.AppViewBuilder().build());
				if(AdMobManager.isReady(getApplication()))
					AdMobManager.show();
				
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// When an ad is ready, the back key shows it and closes the screen at once, skipping the
		// panel-closing steps in onBackPressed. Otherwise the default handling runs, which leads
		// to onBackPressed.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && AdMobManager.isReady(getApplication())){
			AdMobManager.show();
			finish();
		}
		else
			ret = super.onKeyDown(keyCode, ev);
		return ret;
	}
	
	public void onClickCloseInstruction(View v){
		mLayoutInstructionFreeForm.setVisibility(View.GONE);
	}

	/**
	 * Raw display size in pixels. It is stored in screen and used by every screen-to-bitmap
	 * mapping below.
	 */
	@Deprecated @SuppressLint("NewApi")
	private static Point getDisplaySize(Display display) {
		Point size = new Point();
		try {
			display.getSize(size);
		} catch (NoSuchMethodError e) {
			// older platforms have no Display.getSize
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		
		return size;
	}
	
	/**
	 * Stores the longer side as the width in landscape and as the height in portrait. For example,
	 * metrics of 1080 by 1920 in landscape give displayWidth 1920 and displayHeight 1080.
	 */
	private void getMetrics(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		if ((res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
			displayHeight = Math.min(dm.widthPixels, dm.heightPixels);
		} else {
			displayWidth = Math.min(dm.widthPixels, dm.heightPixels);
			displayHeight = Math.max(dm.widthPixels, dm.heightPixels);
		}
	}
	
	/**
	 * The effect panel and the shape panel share one space: opening one hides the other, and a
	 * second press toggles it off.
	 */
	public void onClickEffect(View v) {
		hori_scrl_view.setVisibility(View.GONE);
		if(layoutEffect.isShown()){
			layoutEffect.setVisibility(View.GONE);
		}else{
			layoutEffect.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Saving is delegated to CropperView. An ad follows if one is ready.
	 */
	public void onClickSave(View v) {
		cropperView.saveImage();
		if(AdMobManager.isReady(getApplication()))
			AdMobManager.show();
	}

	public void onClickChangeShape(View v) {
		layoutEffect.setVisibility(View.GONE);
		if(hori_scrl_view.isShown()){
			hori_scrl_view.setVisibility(View.GONE);
		}else{
			hori_scrl_view.setVisibility(View.VISIBLE);
		}
	}

	public void onClickSwitchColor(View v) {
		cropperView.switchColor();
	}
	
	@Override
	protected void onDestroy() {
		// The cropper is only told about destruction if the layout produced it.
		if(cropperView != null)
			cropperView.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * Filter buttons are matched by their drawable id. In freehand mode the filter runs on the
	 * cut-out only, and isCroppedBMPEffectClicked routes the result back onto the current image.
	 * In shape mode it runs on the whole photo. Unknown ids do nothing.
	 */
	@Override
	public void onEffectSelect(int imageResId) {
		switch (imageResId) {
		case R.drawable.btn_bw_normal:
			if(isFreeHandDrawEnable){
				isCroppedBMPEffectClicked = true;
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_BLACK_WHITE,mCroppedBitmap).execute();
			}else{
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_BLACK_WHITE,bitmapPhoto).execute();
			}
			break;
		case R.drawable.btn_sepia_normal:
			if(isFreeHandDrawEnable){
				isCroppedBMPEffectClicked = true;
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_SEPIA,mCroppedBitmap).execute();
			}else{
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_SEPIA,bitmapPhoto).execute();
			}
			break;
		case R.drawable.btn_original_normal:
			if(isFreeHandDrawEnable){
				isCroppedBMPEffectClicked = true;
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_ORIGINAL,mCroppedBitmap).execute();
			}else{
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_ORIGINAL,bitmapPhoto).execute();
			}
			break;
		case R.drawable.btn_old_normal:
			if(isFreeHandDrawEnable){
				isCroppedBMPEffectClicked = true;
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_OLD_PHOTO,mCroppedBitmap).execute();
			}else{
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_OLD_PHOTO,bitmapPhoto).execute();
			}
			break;
			
		case R.drawable.effect_earlybird:
			if(isFreeHandDrawEnable){
				isCroppedBMPEffectClicked = true;
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_EARLY_BIRD,mCroppedBitmap).execute();
			}else{
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_EARLY_BIRD,bitmapPhoto).execute();
			}
			break;
		case R.drawable.effect_amaro:
			if(isFreeHandDrawEnable){
				isCroppedBMPEffectClicked = true;
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_AMARO,mCroppedBitmap).execute();
			}else{
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_AMARO,bitmapPhoto).execute();
			}
			break;
		case R.drawable.effect_lomofi:
			if(isFreeHandDrawEnable){
				isCroppedBMPEffectClicked = true;
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_LOMO_FI,mCroppedBitmap).execute();
			}else{
				new EffectTask(ColorShapeChangeActivity.this,EffectType.EFFECT_TYPE_LOMO_FI,bitmapPhoto).execute();
			}
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Back first closes an open shape panel or effect panel, and only leaves the screen when
	 * neither is shown.
	 */
	@Override
	public void onBackPressed() {
		if(hori_scrl_view.isShown()){
			hori_scrl_view.setVisibility(View.GONE);
		} else if(layoutEffect.isShown()) {
			layoutEffect.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Border slider: unlike the blur slider, every change is applied at once through the shared
	 * static Shape.borderWidth.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		Shape.borderWidth = progress;
		cropperView.updateBorderSize(Shape.borderWidth);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	/**
	 * Called by CropperView when a freehand stroke finishes. The points are mapped to bitmap
	 * pixels before smoothing, so smoothPath is in bitmap space while bounds stays in screen
	 * space; cutAndSave maps the bounds itself.
	 */
	@Override
	public void onCutActionListener(RectF bounds, Path mPath,ArrayList<PointF> mPoint) {
		mbounds = bounds;
		this.mPath = mPath;
		Path smoothPath = new Path();
		
		convertToImageCoordinate(mPoint);
		
		// Smoothing: the first point is a moveTo. Each middle point i draws a quad curve with the
		// previous point as control, ending halfway between the previous point and point i. For
		// A,B,C this gives moveTo A, quadTo(A, mid(A,B)), lineTo B, lineTo C. The last entry draws
		// straight lines to the one before it and to itself.
		for (int i = 0; i < mPoint.size(); i++) {
			if(i == 0){
				smoothPath.moveTo(mPoint.get(i).x,mPoint.get(i).y);
			}else if (i == mPoint.size()-1) {
				smoothPath.lineTo(mPoint.get(i-1).x,mPoint.get(i-1).y);
				smoothPath.lineTo(mPoint.get(i).x,mPoint.get(i).y);
			}else{
				smoothPath.quadTo(mPoint.get(i-1).x,mPoint.get(i-1).y, (mPoint.get(i).x+mPoint.get(i-1).x)/2, (mPoint.get(i).y+mPoint.get(i-1).y)/2);
			}
		}
		showConfirmationDialog(bounds, smoothPath);
	}
	
	/**
	 * Maps each point in place from screen to bitmap pixels: subtract the gap around the shown
	 * image, then scale by bitmap size over shown size. Example: a 1080 by 1920 screen, gap left
	 * 40 and top 160, and a 500 by 800 bitmap give a shown area of 1000 by 1600 and ratios of 0.5.
	 * Point (540, 960) becomes (250, 400).
	 */
	private void convertToImageCoordinate(ArrayList<PointF> mPoint) {
		for (PointF pointF : mPoint) {
			Bitmap bitmap = cropperView.getBitmap();
			float screenWidth = screen.x;
			float screenHeight = screen.y;
			int originalHeight = bitmap.getHeight();
			int originalWidth = bitmap.getWidth();
			// The shown image is taken as the screen minus an equal gap on both sides.
			int displayedHeight = (int) (
						screenHeight - 2 * cropperView.gapRect.top);
			int displayedWidth = (int) (screenWidth - 2 * cropperView.gapRect.left);
			float resizeRatioHeight = originalHeight * 1.0f / displayedHeight;
			float resizeRatioWidth = originalWidth * 1.0f / displayedWidth;
			// get the related original image offset
			float originalImageOffsetX = (pointF.x - cropperView.gapRect.left);
			
			float originalImageOffsetY = (pointF.y - cropperView.gapRect.top);
			
			
			originalImageOffsetX *= resizeRatioWidth;
			originalImageOffsetY *= resizeRatioHeight;
			
			// calculate image original corner coordinates
			pointF.x = originalImageOffsetX;
			pointF.y = originalImageOffsetY;
		}
	}

	/**
	 * Builds a preview cut first. The dialog opens only if that cut is non-empty and no dialog is
	 * already open; done and close both reset isAlreadyOpened.
	 */
	private void showConfirmationDialog(final RectF bounds,final Path mPath) {
		final Dialog dialog = new Dialog(ColorShapeChangeActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_dialog_confirmation);
		final ImageView done = dialog.findViewById(R.id.button_done);
		final ImageView close = dialog.findViewById(R.id.button_close);
		final ImageView croppedimage = dialog.findViewById(R.id.imageView_cropped);
				
		
		// Preview only: false keeps the cut-out in mCroppedBitmap without writing it to disk.
		cutAndSave(bounds,mPath,false);
		
		if(mImagesize != 0 && !isAlreadyOpened){
			dialog.show();
			isAlreadyOpened = true;
		}
		
		croppedimage.setImageBitmap(mCroppedBitmap);
		
		// Done recycles the preview, cuts again with saving, and moves to the blur panel. It then
		// starts a regular blur of strength 50 on the full photo, whose result returns to
		// onEffectApplied, which pastes the new cut-out back.
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recycling before cutAndSave replaces the field frees the preview's pixels
				// instead of dropping the only reference to them.
				if(mCroppedBitmap != null){
					mCroppedBitmap.recycle();
					mCroppedBitmap = null;
				}
				
				cutAndSave(bounds, mPath, true);
				dialog.dismiss();
				isAlreadyOpened = false;
				isRegularClicked = true;
				isBlackAndWhiteClicked = false;
				isOldPhotoClicked = false;
				isCroppedBMPEffectClicked = false;
				
				//Redirecting to the Blur selection layout when done is pressed...
				cropperView.setFreeHandDrawEnable(false);
				layout_done.setVisibility(View.GONE);
				layout_next.setVisibility(View.VISIBLE);
				seekbar_container.setVisibility(View.VISIBLE);
				
				isRegularblur = true;
				isBlackAndWhiteblur = false;
				isOldPhotoblur = false;
				mBottomShapeSelectionLayout.setVisibility(View.GONE);
				mBottomLayoutForBlurEffect.setVisibility(View.VISIBLE);	
				mLayoutInstructionFreeForm.setVisibility(View.GONE);
				new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_REGULAR_BLUR,
						bitmapPhoto,50).execute();
			}
		});
		
		// Close discards the cut-out and the drawn outline so the user can draw again.
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCroppedBitmap != null){
					mCroppedBitmap.recycle();
					mCroppedBitmap = null;
				}
				cropperView.clearPath();
				dialog.dismiss();
				isAlreadyOpened = false;
			}
		});
		
	}
	
	/**
	 * Cuts the region inside mPath out of the current cropper bitmap. Using DIFFERENCE clips the
	 * canvas to everything outside the path, so the CLEAR erases only outside pixels. The bounds
	 * are then mapped to bitmap pixels, and that rectangle is copied into a new bitmap.
	 */
	private void cutAndSave(RectF bounds, Path mPath, boolean isdone){
		Bitmap bitmap = cropperView.getBitmap();
		Bitmap mutableCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(mutableCopy);
		c.drawBitmap(bitmap, 0, 0, null);
		c.clipPath(mPath, Region.Op.DIFFERENCE);
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float screenWidth = screen.x;
		float screenHeight = screen.y;
		int lefLimit = (int) bounds.left;
		int topLimit = (int) bounds.top;
		int rightLimit = (int) bounds.right;
		int bottomLimit = (int) bounds.bottom;
		int originalHeight = bitmap.getHeight();
		int originalWidth = bitmap.getWidth();
		int displayedHeight = (int) (
					screenHeight - 2 * cropperView.gapRect.top);
		int displayedWidth = (int) (screenWidth - 2 * cropperView.gapRect.left);
		float resizeRatioHeight = originalHeight * 1.0f / displayedHeight;
		float resizeRatioWidth = originalWidth * 1.0f / displayedWidth;
		// get the related original image offset
		float originalImageOffsetXMin = (lefLimit - cropperView.gapRect.left);
		float originalImageOffsetXMax = (rightLimit - cropperView.gapRect.right);
		float originalImageOffsetYMin = (topLimit - cropperView.gapRect.top);
		float originalImageOffsetYMax = (bottomLimit - cropperView.gapRect.bottom);
		
		originalImageOffsetXMin *= resizeRatioWidth;
		originalImageOffsetXMax *= resizeRatioWidth;
		originalImageOffsetYMin *= resizeRatioHeight;
		originalImageOffsetYMax *= resizeRatioHeight;
		
		// calculate image original corner coordinates
		lefLimit = (int) originalImageOffsetXMin;
		topLimit = (int) originalImageOffsetYMin;
		rightLimit = (int) originalImageOffsetXMax;
		bottomLimit = (int) originalImageOffsetYMax;
		
		Rect src = new Rect(lefLimit, topLimit, rightLimit, bottomLimit);
		int imgWidth = src.width();
		int imgHeight = src.height();
				// A zero or negative width or height means the stroke enclosed no usable area. The
				// cut-out is cleared, mImagesize is 0 so no dialog opens, and a toast is shown.
				if(imgWidth > 0 && imgHeight > 0){
					Bitmap croppedImage = Bitmap.createBitmap(imgWidth,
							imgHeight, Bitmap.Config.ARGB_8888);
					
					mImagesize = 1;
					
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				Canvas canvas = new Canvas(croppedImage);
				Rect dst = new Rect(0, 0, imgWidth, imgHeight);
				canvas.drawBitmap(mutableCopy, src, dst, mPaint);
				mCroppedBitmap = croppedImage;
				
				// Only the confirmed cut is written to disk.
				if(isdone)
					saveOutput(croppedImage);
			}else {
					mCroppedBitmap = null;
					mImagesize = 0;
					Toast.makeText(ColorShapeChangeActivity.this,getString(R.string.toast_msg_too_small_area_cut), Toast.LENGTH_LONG).show();
				}
	}

	/**
	 * Writes a PNG at quality 100 to a fixed file name in the Const.CUT folder, so each save
	 * replaces the last one. The folder is created first, open failures are logged, and the
	 * finally block closes the stream.
	 */
	private void saveOutput(Bitmap bitmap) {
		filePath = Const.CUT;
		
		
		File savePath = new File(filePath);
		savePath.mkdirs();
		filePath += File.separator + "CroppedImage" + ".png";
		
		Uri mSaveUri = Uri.fromFile(new File(filePath));
		if (mSaveUri != null) {
			OutputStream outputStream = null;
			try {
				
				outputStream = getContentResolver().openOutputStream(
						mSaveUri);
				if (outputStream != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100,
							outputStream);
				}
			} catch (IOException ex) {
				Log.e("TAG", "Cannot open file: " + mSaveUri, ex);
			} finally {
				Util.closeSilently(outputStream);
			}
		}else{
			Log.e("TAG", "neni definovana adresa pro ulozeni");
		}
	}
	/**
	 * Switches the selection mode. Freehand hands bitmapPhoto back to the cropper and shows the
	 * drawing instructions. Each preset shape reloads the cropper with that shape and shows done.
	 * Every case highlights only its own button.
	 */
	public void OnClickShapeSelection(View v){
		int id = v.getId();
		switch(id){
		case R.id.imageView_FreehandDraw:
			isFreeHandDrawEnable = true;
			cropperView.setFreeHandDraw(true, isFreeHandDrawEnable);	 
			 cropperView.setBitmap(bitmapPhoto);
			 layout_done.setVisibility(View.GONE);
			 layout_next.setVisibility(View.GONE);						
			 mImageView_FreehandDraw.setImageResource(R.drawable.btn_free_hand_selected);
			 mImageView_Circle.setImageResource(R.drawable.btn_circle_non_selected);
			 mImageView_Squre.setImageResource(R.drawable.btn_square_non_selected);
			 mImageview_Heart.setImageResource(R.drawable.btn_heart_non_selected);
			 mImageview_Ovel.setImageResource(R.drawable.btn_ovel_non_selected);
			 mLayoutInstructionFreeForm.setVisibility(View.VISIBLE);
			break;
			
		case R.id.imageView_Circle:
			isFreeHandDrawEnable = false;
			cropperView.setFreeHandDraw(false, isFreeHandDrawEnable);	 
			shapeid = R.drawable.circle;
			cropperView.populateView(imagePath,shapeid,displayWidth, displayHeight);
			layout_done.setVisibility(View.VISIBLE);
			layout_next.setVisibility(View.GONE);							
			mImageView_FreehandDraw.setImageResource(R.drawable.btn_free_hand_non_selected);
			mImageView_Circle.setImageResource(R.drawable.btn_circle_selected);
			mImageView_Squre.setImageResource(R.drawable.btn_square_non_selected);
			mImageview_Heart.setImageResource(R.drawable.btn_heart_non_selected);
			mImageview_Ovel.setImageResource(R.drawable.btn_ovel_non_selected);
			mLayoutInstructionFreeForm.setVisibility(View.GONE);
			break;
			
		case R.id.imageView_Squre:
			isFreeHandDrawEnable = false;
			cropperView.setFreeHandDraw(false, isFreeHandDrawEnable);	 
			shapeid = R.drawable.square;
			cropperView.populateView(imagePath,shapeid,displayWidth, displayHeight);
			layout_done.setVisibility(View.VISIBLE);
			layout_next.setVisibility(View.GONE);							
			mImageView_FreehandDraw.setImageResource(R.drawable.btn_free_hand_non_selected);
			mImageView_Circle.setImageResource(R.drawable.btn_circle_non_selected);
			mImageView_Squre.setImageResource(R.drawable.btn_square_selected);
			mImageview_Heart.setImageResource(R.drawable.btn_heart_non_selected);
			mImageview_Ovel.setImageResource(R.drawable.btn_ovel_non_selected);
			mLayoutInstructionFreeForm.setVisibility(View.GONE);
			break;
			
		case R.id.imageview_Heart:
			isFreeHandDrawEnable = false;
			cropperView.setFreeHandDraw(false, isFreeHandDrawEnable);	 
			shapeid = R.drawable.heart;
			cropperView.populateView(imagePath,shapeid,displayWidth, displayHeight);
			layout_done.setVisibility(View.VISIBLE);
			layout_next.setVisibility(View.GONE);							
			mImageView_FreehandDraw.setImageResource(R.drawable.btn_free_hand_non_selected);
			mImageView_Circle.setImageResource(R.drawable.btn_circle_non_selected);
			mImageView_Squre.setImageResource(R.drawable.btn_square_non_selected);
			mImageview_Heart.setImageResource(R.drawable.btn_heart_selected);
			mImageview_Ovel.setImageResource(R.drawable.btn_ovel_non_selected);
			mLayoutInstructionFreeForm.setVisibility(View.GONE);
			break;
			
		case R.id.imageview_Ovel:
			isFreeHandDrawEnable = false;
			cropperView.setFreeHandDraw(false, isFreeHandDrawEnable);	 
			shapeid = R.drawable.oval;
			cropperView.populateView(imagePath,shapeid,displayWidth, displayHeight);
			layout_done.setVisibility(View.VISIBLE);
			layout_next.setVisibility(View.GONE);							
			mImageView_FreehandDraw.setImageResource(R.drawable.btn_free_hand_non_selected);
			mImageView_Circle.setImageResource(R.drawable.btn_circle_non_selected);
			mImageView_Squre.setImageResource(R.drawable.btn_square_non_selected);
			mImageview_Heart.setImageResource(R.drawable.btn_heart_non_selected);
			mImageview_Ovel.setImageResource(R.drawable.btn_ovel_selected);
			mLayoutInstructionFreeForm.setVisibility(View.GONE);
			break;
		}
	}
	
	private void loadFiltersToView() {
		findViewById(R.id.hori_scrl_effect_list).setBackgroundResource(R.drawable.bg_effect);
		UtilUIFilterEffectMenu.loadEffects(this, findViewById(R.id.linearLayout_stickers), this,Const.EFFECT_ARRAY,Const.EFFECT_NAME_ARRAY);
	}
	/**
	 * Confirms a preset shape: leaves freehand mode, swaps the shape panel for the blur panel with
	 * regular blur selected, and applies that blur at strength 50.
	 */
	public void onClickDone(View v){
		isFreeHandDrawEnable = false;
		mLayoutInstructionFreeForm.setVisibility(View.GONE);
		cropperView.setFreeHandDraw(false, isFreeHandDrawEnable);
		layout_done.setVisibility(View.GONE);
		layout_next.setVisibility(View.VISIBLE);
		
		
		mBottomShapeSelectionLayout.setVisibility(View.GONE);
		mBottomLayoutForBlurEffect.setVisibility(View.VISIBLE);	
		seekbar_container.setVisibility(View.VISIBLE);
		
		isRegularblur = true;
		isBlackAndWhiteblur = false;
		isOldPhotoblur = false;
		mImageView_Regular_Blur.setImageResource(R.drawable.btn_normal_blur_selected);
		mImageview_BW_Blur.setImageResource(R.drawable.btn_bw_blur_normal);
		mImageview_old_blur.setImageResource(R.drawable.btn_old_photo_blur_normal);
		
		// With the flag cleared above, the shape branch runs and the view receives the "toBlur"
		// key.
		if(isFreeHandDrawEnable){
			new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_REGULAR_BLUR,
					bitmapPhoto,50).execute();
		}else{
			effect = "toBlur";
			cropperView.updateEffect(effect,50);
		}
		
	}
	
	/**
	 * Moves from the blur panel to filters and save. In freehand mode this needs a confirmed
	 * cut-out and otherwise only shows a hint; in shape mode it proceeds at once.
	 */
	public void onClickNext(View v){
		
		if(isFreeHandDrawEnable){
			
			cropperView.setFreeHandDrawEnable(false);
			
			if(mCroppedBitmap != null){
				mBottomShapeSelectionLayout.setVisibility(View.GONE);
				mBottomLayoutForBlurEffect.setVisibility(View.GONE);	
				layout_filters.setVisibility(View.VISIBLE);
				layout_next.setVisibility(View.GONE);
				layout_save.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, getString(R.string.msg_for_draw), Toast.LENGTH_SHORT).show();
			}
			
			
			
		} else {	
			isFreeHandDrawEnable = false;
			cropperView.setFreeHandDraw(false, isFreeHandDrawEnable);
			
			mBottomLayoutForBlurEffect.setVisibility(View.GONE);
			layout_filters.setVisibility(View.VISIBLE);
			layout_next.setVisibility(View.GONE);
			layout_save.setVisibility(View.VISIBLE);
		}
	}
	
/**
 * The three blur buttons follow one pattern. Each sets the mode flags, highlights its own button
 * and clears isCroppedBMPEffectClicked so the result is not pasted as a filtered cut-out. It then
 * runs the effect at strength 50, on the full photo in freehand mode or through the view's effect
 * key in shape mode.
 */
public void onClickRegularBlur(View v){		
		
		isRegularblur = true;
		isBlackAndWhiteblur = false;
		isOldPhotoblur = false;
		isRegularClicked = true;
		isBlackAndWhiteClicked = false;
		isOldPhotoClicked = false;
		isCroppedBMPEffectClicked = false;
		
		mImageView_Regular_Blur.setImageResource(R.drawable.btn_normal_blur_selected);
		mImageview_BW_Blur.setImageResource(R.drawable.btn_bw_blur_normal);
		mImageview_old_blur.setImageResource(R.drawable.btn_old_photo_blur_normal);
		if(isFreeHandDrawEnable){
			new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_REGULAR_BLUR,
					bitmapPhoto,50).execute();
		}else{
			effect = "toBlur";
			cropperView.updateEffect(effect,50);
		}
		
	}

/**
 * The colour-only result of this task is blurred again in onEffectApplied, because
 * isBlackAndWhiteClicked is set here.
 */
public void onClickBW_Blur(View v){
	
	isRegularblur = false;
	isBlackAndWhiteblur = true;
	isOldPhotoblur = false;
	isRegularClicked = false;
	isBlackAndWhiteClicked = true;
	isOldPhotoClicked = false;
	isCroppedBMPEffectClicked = false;
	
	mImageView_Regular_Blur.setImageResource(R.drawable.btn_normal_blur_normal);
	mImageview_BW_Blur.setImageResource(R.drawable.btn_bw_blur_selected);
	mImageview_old_blur.setImageResource(R.drawable.btn_old_photo_blur_normal);
	if(isFreeHandDrawEnable){
		new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_BLACK_WHITE,
				bitmapPhoto).execute();
	}else{
		effect = "toBack_WhiteAndBlur";
		cropperView.updateEffect(effect,50);
	}
	
}
public void onClick_old_blur(View v){
	isRegularblur = false;
	isBlackAndWhiteblur = false;
	isOldPhotoblur = true;
	isRegularClicked = false;
	isBlackAndWhiteClicked = false;
	isOldPhotoClicked = true;
	isCroppedBMPEffectClicked = false;
	
	mImageView_Regular_Blur.setImageResource(R.drawable.btn_normal_blur_normal);
	mImageview_BW_Blur.setImageResource(R.drawable.btn_bw_blur_normal);
	mImageview_old_blur.setImageResource(R.drawable.btn_old_photo_blur_selected);
	if(isFreeHandDrawEnable){
		new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_OLD_PHOTO,
				bitmapPhoto).execute();
	}else{
		effect = "toOldAndBlur";
		cropperView.updateEffect(effect,50);
	}
}

/**
 * Receives every EffectTask result, and ignores a null one. Which of the three branches runs
 * depends on the flags set when the task was started.
 */
@Override
public void onEffectApplied(Bitmap result) {
	if(result != null){
		// Filtered cut-out: pastes it onto a copy of the current image at the stroke's top-left
		// corner, mapped to bitmap pixels, and leaves the background as it was.
		if(isCroppedBMPEffectClicked){
		Bitmap bitmap = cropperView.getBitmap();
		Bitmap mutableCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(mutableCopy);
		c.drawBitmap(bitmap, 0, 0, null);
		
		
		float screenWidth = screen.x;
		float screenHeight = screen.y;
		int lefLimit = (int) mbounds.left;
		int topLimit = (int) mbounds.top;
		int originalHeight = bitmap.getHeight();
		int originalWidth = bitmap.getWidth();
		int displayedHeight = (int) (
					screenHeight - 2 * cropperView.gapRect.top);
		int displayedWidth = (int) (screenWidth - 2 * cropperView.gapRect.left);
		float resizeRatioHeight = originalHeight * 1.0f / displayedHeight;
		float resizeRatioWidth = originalWidth * 1.0f / displayedWidth;
		// get the related original image offset
		float originalImageOffsetXMin = (lefLimit - cropperView.gapRect.left);
		float originalImageOffsetYMin = (topLimit - cropperView.gapRect.top);
		
		originalImageOffsetXMin *= resizeRatioWidth;
		originalImageOffsetYMin *= resizeRatioHeight;
			
			c.drawBitmap(result, originalImageOffsetXMin, originalImageOffsetYMin, null);
			cropperView.setBitmap(mutableCopy);				
			cropperView.invalidate();
			
		}else{
		if(isFreeHandDrawEnable){
			
			
			// Colour-effect results get a second task that blurs them with the slider strength.
			// That second result arrives here with the flags cleared and sets
			// isFinalEffectApplied.
			if(isBlackAndWhiteClicked || isOldPhotoClicked){
				// blur the colour-filtered result as well
				isBlackAndWhiteClicked = false;
				isOldPhotoClicked = false;
				isFinalEffectApplied = false;
				isCroppedBMPEffectClicked = false;
				new EffectTask(ColorShapeChangeActivity.this, EffectType.EFFECT_TYPE_REGULAR_BLUR,
						result,mProgressValue).execute();
			}else{
				isFinalEffectApplied = true;
			}
			
			// The cut-out is pasted over a copy of the result at the mapped stroke corner, so the
			// selected region stays sharp over the changed background. A stroke top of 560, with
			// gap top 160 and a ratio of 0.5, gives y 200.
			Bitmap mutableCopy = result.copy(Bitmap.Config.ARGB_8888, true);
			Canvas c = new Canvas(mutableCopy);
			c.drawBitmap(result, 0, 0, null);
			
			
			float screenWidth = screen.x;
			float screenHeight = screen.y;
			int lefLimit = (int) mbounds.left;
			int topLimit = (int) mbounds.top;
			int originalHeight = result.getHeight();
			int originalWidth = result.getWidth();
			int displayedHeight = (int) (
						screenHeight - 2 * cropperView.gapRect.top);
			int displayedWidth = (int) (screenWidth - 2 * cropperView.gapRect.left);
			float resizeRatioHeight = originalHeight * 1.0f / displayedHeight;
			float resizeRatioWidth = originalWidth * 1.0f / displayedWidth;
			// get the related original image offset
			float originalImageOffsetXMin = (lefLimit - cropperView.gapRect.left);
			float originalImageOffsetYMin = (topLimit - cropperView.gapRect.top);
			
			originalImageOffsetXMin *= resizeRatioWidth;
			originalImageOffsetYMin *= resizeRatioHeight;
			
			
			
				c.drawBitmap(mCroppedBitmap, originalImageOffsetXMin, originalImageOffsetYMin, null);
				cropperView.setBitmap(mutableCopy);				
				// An intermediate colour-only composite is set but not redrawn; only the final
				// blurred one triggers invalidate.
				if(isFinalEffectApplied){
					cropperView.invalidate();
				}
			
		
		}else{	// shape mode
			// Shape mode: the view composites the shape itself, so it only receives a mutable copy
			// of the result.
			Bitmap mutableCopy = result.copy(Bitmap.Config.ARGB_8888, true);
			Canvas c = new Canvas(mutableCopy);
			c.drawBitmap(result, 0, 0, null);
			cropperView.setShapeEffectBitmap(mutableCopy);				
			cropperView.invalidate();
		}
		}
	}
}
}
