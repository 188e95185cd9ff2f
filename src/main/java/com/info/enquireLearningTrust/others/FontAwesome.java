/*
 * A TextView that draws its text in the icon font bundled at assets/font/fontawesomewebfont.ttf.
 * Each of the three constructors sets that same typeface, so views built in code and views
 * inflated from XML layouts look alike, and every instance loads the font file from the assets
 * again.
 */
package com.info.enquireLearningTrust.others;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontAwesome extends TextView {

	Context context;
	
	public FontAwesome(Context context) {
		super(context);
		
		this.context = context;
		setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"font/fontawesomewebfont.ttf"));
	}

	public FontAwesome(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"font/fontawesomewebfont.ttf"));
	}

	public FontAwesome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"font/fontawesomewebfont.ttf"));
	}

}
