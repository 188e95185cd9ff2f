package com.info.enquireLearningTrust.others;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's text font on every TextView under the given group, nested groups included.
 * FontAwesome views keep their icon font.
 */
public class FontChanger {

	// Loaded once and shared by every screen.
	private static Typeface typeface;

	public FontChanger(AssetManager assets, ViewGroup group) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(assets, "font/dejavusans.ttf");
		}
		replaceFonts(group);
	}

	private void replaceFonts(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				replaceFonts((ViewGroup) child);
			} else if (child instanceof TextView && !(child instanceof FontAwesome)) {
				TextView textView = (TextView) child;
				// Keeps the view's bold or italic style.
				int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
				textView.setTypeface(typeface, style);
			}
		}
	}
}
