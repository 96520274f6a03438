/*
 * Fills a horizontal list with one item per drawable in stickers, labelled with the name at the
 * same index in effectName. Tapping an item reports that drawable's resource id as the effect id.
 */
package com.km.blurphotolikedslr.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.blurphotolikedslr.R;

import java.util.ArrayList;

public class UtilUIFilterEffectMenu {
	public static ArrayList<ImageView> views = new ArrayList<ImageView>();

	public static void loadEffects(final Context context,
			LinearLayout linearLayout, final EffectSelectListener listener,
			final int[] stickers, final String[] effectName) {
		if (linearLayout != null) {
			// Removing old items first means a repeat call replaces the list instead of appending
			// to it.
			linearLayout.removeAllViewsInLayout();
		}

		// effectName must have at least as many entries as stickers, or the label lookup goes out
		// of range.
		for (int i = 0; i < stickers.length; i++) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RelativeLayout icon = (RelativeLayout) inflater
					.inflate(R.layout.layout_effect_list_item, null);
			// The drawable resource id serves as both the view id and the effect code passed to
			// the listener.
			icon.setId(stickers[i]);
			TextView catName = icon
					.findViewById(R.id.textView_cat_name);
			catName.setText(effectName[i]);
			ImageView imgIcon = icon
					.findViewById(R.id.imageViewCategoryIcon);
			imgIcon.setImageResource(stickers[i]);

			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					listener.onEffectSelect(icon.getId());
				}
			});
			linearLayout.addView(icon);
		}
	}

}
