/*
 * Builds a bottom menu with one item per entry in Shape.SHAPE_ARRAY and tracks which item is
 * selected. Tapping an item swaps it to its selected image, sets every other item back to normal
 * and reports the shape id. The static shapeViews list is shared across calls and cleared on each
 * load, so only the latest menu takes part in highlighting.
 */
package com.km.blurphotolikedslr.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.blurphotolikedslr.R;
import com.km.blurphotolikedslr.beans.Shape;

import java.util.ArrayList;

public class UtilUIEffectMenu {
	public static ArrayList<ImageView> shapeViews = new ArrayList<ImageView>();
	public static void loadEffects(final Context context,
			LinearLayout linearLayout, final EffectSelectListener listener) {

		shapeViews.clear();

		// The loop runs over SHAPE_ARRAY, so SHAPE_ARRAY_NORMAL, SHAPE_ARRAY_SELECTED and
		// TEXT_STRING need at least as many entries.
		for (int i = 0; i < Shape.SHAPE_ARRAY.length; i++) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_bottom_bar, null);
			final ImageView shapeImage = view
					.findViewById(R.id.imageShapes);
			shapeImage.setImageResource(Shape.SHAPE_ARRAY_NORMAL[i]);
			TextView textShapes = view.findViewById(R.id.txtShapes);
			textShapes.setText(Shape.TEXT_STRING[i]);

			// The view id holds the shape value and the tag holds the array index; the click
			// handler matches on the id and indexes the image arrays by the tag.
			shapeImage.setId(Shape.SHAPE_ARRAY[i]);
			shapeImage.setTag(Integer.valueOf(i));
			shapeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// For example, tapping the item with tag 2 sets SHAPE_ARRAY_SELECTED[2] on it
					// and the normal image on the rest.
					for(ImageView imView: shapeViews) {
						if (imView.getId() == view.getId()) {
							
							imView.setImageResource(Shape.SHAPE_ARRAY_SELECTED[(Integer) imView
									.getTag()]);
						} else {
							
							imView.setImageResource(Shape.SHAPE_ARRAY_NORMAL[(Integer) imView
									.getTag()]);
						}
					}

					listener.onEffectSelect(shapeImage.getId());

				}
			});
			shapeViews.add(shapeImage);
			linearLayout.addView(view);
		}
	}
}
