// Stand-in for the ad service's GoogleAdView, which no registry serves: showAds draws a plain "Ad" bar and fetches nothing.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class GoogleAdView extends TextView {

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
		setBackgroundColor(Color.rgb(0x20, 0x40, 0x90));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}
}
