/*
 * Custom editor view with two modes that share one draw path: free-hand draws a bitmap from the
 * caller and records finger strokes for the cut listener, while shape mode builds a picture from
 * the photo, a tinted mask border and an inside layer, and lets a drag move the shape.
 * populateView must run first, since it sets the display size, photo and shape position that the
 * other calls read. Every shape-mode setter drops the cached picture, which compose rebuilds
 * lazily on the next draw or save, and all shape geometry stays in photo pixels until it is mapped
 * in onDraw and the drag.
 */
package com.km.blurphotolikedslr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.km.blurphotolikedslr.R;
import com.km.blurphotolikedslr.beans.Shape;
import com.km.blurphotolikedslr.util.BitmapUtil;
import com.km.blurphotolikedslr.util.PhotoUtil;
import com.km.blurphotolikedslr.util.Utils;

import java.util.ArrayList;

/**
 * Shows the photo scaled to fit and centred in the display area, from the view's top-left.
 * Free-hand mode shows the bitmap handed in by setBitmap and takes finger strokes. Shape mode
 * shows the photo with a shape laid over it: outside the shape the effect of updateEffect, inside
 * it the photo or the bitmap of setShapeEffectBitmap, and a border round it.
 */
public class CropperView extends View {

	/**
	 * Called once per finger lift while strokes are on; later strokes change neither the path copy
	 * nor the point list handed over.
	 */
	public interface ActionListener {
		/**
		 * A finished stroke: its bounds, its path and its points, in view pixels.
		 */
		void onCutActionListener(RectF bounds, Path path, ArrayList<PointF> points);
	}

	private static final int[] BORDER_COLORS = { Color.WHITE, Color.BLACK,
			Color.RED, Color.YELLOW, Color.BLUE };

	/**
	 * The gap round the photo as drawn: left = right = the side gap, top = bottom = the top gap.
	 */
	public Rect gapRect = new Rect();

	/**
	 * The size of the area the picture is fitted into, set by populateView; this is not the view's
	 * measured size.
	 */
	private int displayWidth;
	private int displayHeight;
	private Bitmap bitmap;
	/**
	 * The photo as loaded by populateView, at most displayWidth x displayHeight; it is the base of
	 * shape mode and of every effect.
	 */
	private Bitmap photo;
	/**
	 * Only the alpha of the shape drawable matters, because both the border tint and the inside
	 * cut use SRC_IN.
	 */
	private Bitmap mask;
	/** Where the shape lies on the photo, in photo pixels. */
	private RectF shapeRect;
	private Bitmap outsideBitmap;
	private Bitmap insideBitmap;
	/** Shape mode's picture, made again after each change. */
	private Bitmap composed;
	/**
	 * The view starts in free-hand mode but takes no strokes until setFreeHandDraw or
	 * setFreeHandDrawEnable turns them on.
	 */
	private boolean isFreeHand = true;
	private boolean isFreeHandEnable;
	/**
	 * Copied once when the view is built; later changes to Shape.borderWidth reach the view only
	 * through updateBorderSize.
	 */
	private int borderWidth = Shape.borderWidth;
	private int colorIndex;
	private Path path = new Path();
	private ArrayList<PointF> points = new ArrayList<PointF>();
	private float lastX, lastY;
	private ActionListener listener;
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.YELLOW);
		strokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Loads the photo to fit displayWidth x displayHeight and the shape drawable as its mask,
	 * centred on the photo. Earlier effects are dropped.
	 */
	public void populateView(String imagePath, int shapeResId, int displayWidth, int displayHeight) {
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		photo = BitmapUtil.getBitmap(getContext(), imagePath, displayWidth, displayHeight);
		mask = BitmapFactory.decodeResource(getResources(), shapeResId);
		outsideBitmap = null;
		insideBitmap = null;
		// recompose runs before the null check, so a failed load still drops the old shape
		// picture.
		recompose();
		if (photo == null || mask == null)
			return;
		// The shape's longer side becomes 60% of the photo's shorter side; a 160 x 160 photo and a
		// 200 x 200 mask give 0.48, so the shape spans 32..128 each way.
		float scale = Math.min(photo.getWidth(), photo.getHeight()) * 0.6f
				/ Math.max(mask.getWidth(), mask.getHeight());
		float left = (photo.getWidth() - mask.getWidth() * scale) / 2;
		float top = (photo.getHeight() - mask.getHeight() * scale) / 2;
		// Right and bottom mirror left and top, so the rect keeps the mask's aspect and stays
		// centred.
		shapeRect = new RectF(left, top, photo.getWidth() - left, photo.getHeight() - top);
		fitGap(photo);
	}

	private void fitGap(Bitmap shown) {
		float scale = Math.min((float) displayWidth / shown.getWidth(),
				(float) displayHeight / shown.getHeight());
		// For example, 160 x 160 into 320 x 470 gives scale 2, a drawn size of 320 x 320, a side
		// gap of 0 and a top gap of 75.
		int sideGap = (displayWidth - Math.round(shown.getWidth() * scale)) / 2;
		int topGap = (displayHeight - Math.round(shown.getHeight() * scale)) / 2;
		gapRect.set(sideGap, topGap, sideGap, topGap);
	}

	/**
	 * The bitmap shown in free-hand mode. It is drawn at the next invalidate.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null)
			fitGap(bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Free-hand or shape mode, and whether finger strokes are taken. Drops the stroke.
	 */
	public void setFreeHandDraw(boolean freeHand, boolean enable) {
		isFreeHand = freeHand;
		isFreeHandEnable = enable;
		path.reset();
		invalidate();
	}

	public void setFreeHandDrawEnable(boolean enable) {
		isFreeHandEnable = enable;
		invalidate();
	}

	public void setOnActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public void clearPath() {
		path.reset();
		invalidate();
	}

	/**
	 * Shape mode: "toBlur" blurs the outside of the shape, "toBack_WhiteAndBlur" turns it gray
	 * and blurs it, "toOldAndBlur" makes it old and blurs it, at strength.
	 */
	public void updateEffect(String effect, int strength) {
		// Nothing happens before a photo has loaded; each call starts again from the photo, so
		// effects never stack.
		if (photo == null)
			return;
		Bitmap source = photo;
		if ("toBack_WhiteAndBlur".equals(effect))
			source = PhotoUtil.toGray(photo);
		else if ("toOldAndBlur".equals(effect))
			source = PhotoUtil.changeToOld(photo);
		outsideBitmap = PhotoUtil.createBitmap_ScriptIntrinsicBlur(source, strength, getContext());
		recompose();
	}

	/**
	 * What the inside of the shape shows from now on, scaled to the photo.
	 */
	public void setShapeEffectBitmap(Bitmap effectBitmap) {
		insideBitmap = effectBitmap;
		recompose();
	}

	public void updateBorderSize(int size) {
		borderWidth = size;
		recompose();
	}

	/**
	 * Gives the border the next colour of BORDER_COLORS.
	 */
	public void switchColor() {
		colorIndex = (colorIndex + 1) % BORDER_COLORS.length;
		recompose();
	}

	/**
	 * Writes what the view shows, at the photo's resolution, and toasts whether it was saved.
	 */
	public void saveImage() {
		Bitmap shown = isFreeHand ? bitmap : composed();
		// The && short-circuits, so with nothing shown no file is written and the failure toast
		// appears.
		boolean isSaved = shown != null && Utils.saveImage(shown, shown.getWidth(),
				shown.getHeight(), "BlurPhoto_" + System.currentTimeMillis());
		Toast.makeText(getContext(), isSaved ? R.string.msg_saved : R.string.msg_not_saved,
				Toast.LENGTH_SHORT).show();
	}

	public void onDestroy() {
		// Only bitmaps this view made are recycled; insideBitmap and bitmap come from callers and
		// are only dropped.
		for (Bitmap own : new Bitmap[] { photo, mask, outsideBitmap }) {
			if (own != null)
				own.recycle();
		}
		photo = mask = outsideBitmap = insideBitmap = bitmap = composed = null;
	}

	private void recompose() {
		composed = null;
		invalidate();
	}

	private Bitmap composed() {
		if (composed == null)
			composed = compose();
		return composed;
	}

	/**
	 * Shape mode's picture at the photo's size: outside, border, then inside.
	 */
	private Bitmap compose() {
		if (photo == null || shapeRect == null)
			return null;
		Rect all = new Rect(0, 0, photo.getWidth(), photo.getHeight());
		Bitmap result = Bitmap.createBitmap(all.width(), all.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(outsideBitmap != null ? outsideBitmap : photo, null, all, bitmapPaint);

		RectF borderRect = new RectF(shapeRect);
		// The mask is drawn borderWidth larger on every side and flooded with the colour by
		// SRC_IN, so only the rim outside shapeRect stays visible once the inside covers it.
		borderRect.inset(-borderWidth, -borderWidth);
		Paint borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		borderPaint.setColorFilter(new PorterDuffColorFilter(BORDER_COLORS[colorIndex],
				PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mask, null, borderRect, borderPaint);

		Bitmap inside = Bitmap.createBitmap(all.width(), all.height(), Bitmap.Config.ARGB_8888);
		Canvas insideCanvas = new Canvas(inside);
		// The inside layer is built separately: first the mask, then the inside picture with
		// SRC_IN, which keeps it only where the mask is opaque.
		insideCanvas.drawBitmap(mask, null, shapeRect, bitmapPaint);
		Paint insidePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		insidePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		insideCanvas.drawBitmap(insideBitmap != null ? insideBitmap : photo, null, all, insidePaint);
		canvas.drawBitmap(inside, 0, 0, null);
		inside.recycle();
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap shown = isFreeHand ? bitmap : composed();
		if (shown == null)
			return;
		// Photo pixels map into the display area minus the gaps; strokes are drawn on top in raw
		// view pixels.
		canvas.drawBitmap(shown, null, new Rect(gapRect.left, gapRect.top,
				displayWidth - gapRect.right, displayHeight - gapRect.bottom), bitmapPaint);
		if (isFreeHand && isFreeHandEnable)
			canvas.drawPath(path, strokePaint);
	}

	/**
	 * Free-hand mode with strokes on: draws the stroke and hands it to the listener when the
	 * finger lifts. Shape mode: a drag moves the shape.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getActionMasked();
		if (isFreeHand) {
			// Returning false leaves the whole gesture to the views behind this one.
			if (!isFreeHandEnable)
				return false;
			if (action == MotionEvent.ACTION_DOWN) {
				path.reset();
				path.moveTo(x, y);
				// A new list rather than a clear, so the list handed out on the last lift stays
				// intact.
				points = new ArrayList<PointF>();
			} else {
				path.lineTo(x, y);
			}
			points.add(new PointF(x, y));
			if (action == MotionEvent.ACTION_UP && listener != null) {
				RectF bounds = new RectF();
				path.computeBounds(bounds, true);
				// The path is copied because this one is reset by the next stroke.
				listener.onCutActionListener(bounds, new Path(path), points);
			}
		} else if (shapeRect != null) {
			if (action == MotionEvent.ACTION_MOVE) {
				// Converts view pixels to photo pixels as photo width over drawn width; 160 over
				// 320 makes a 40 px drag move 20 photo px.
				float scale = (float) photo.getWidth() / (displayWidth - 2 * gapRect.left);
				shapeRect.offset((x - lastX) * scale, (y - lastY) * scale);
				composed = null;
			}
			// Updated on every event, so the first drag step is measured from the touch-down
			// point.
			lastX = x;
			lastY = y;
		}
		invalidate();
		return true;
	}
}
