/*
 * Shows the portrait leaderboard screen. It reads the sound flag and background code from the
 * preferences file that Game writes, and paints the same background. In the free build it resizes
 * the WebView wrapper to fit the display height. It then loads the leaderboard page with the free
 * flag and display height as query values f and h, for example f=false and h=480. Every key press
 * plays a click while sound is on.
 */
package com.evlelor.psf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class Leaders extends Activity {
	
	/**
	 * Set by the package check; it decides the wrapper size and is sent to the page.
	 */
	private boolean isFreeVersion;
	
	/*
	 * Preferences
	 * 
	 */
	
	// class properties
	private SharedPreferences settings;

	// preference storage
	private static final String PREFS_NAME = "prefsFilePS";
	
	// settings properties
	private boolean doSound;
	private int bgColor;
	
	/**
	 * Portrait height in pixels, used to pick the wrapper height and sent to the page.
	 */
	private int displayHeight;
	private RelativeLayout wv_wrapper;
	
	
	// used for game objects
	private WebView wv;
	private RelativeLayout outer;
	private Bitmap bg_image, bm;
	private BitmapDrawable drawable;
	private Resources resources;
	private Display defaultDisplay;
	
	private SoundManager soundManager;
	private static final int SND_CLICK = 0;
	private static final int BG_RED = 0;
	private static final int BG_GREEN = 1;
	private static final int BG_BLUE = 2;
	private static final int BG_PURPLE = 3;
	private static final int BG_ORANGE = 4;
	private static final int BG_YELLOW = 5;
	private static final int BG_GREY = 6;
	private static final int BG_BLACK = 7;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView because it requests a window feature.
		setFullscreen();
		setContentView(R.layout.leaders);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        // is this the free version?
        isFreeVersion = setIsFreeVersion();
		
    	/* 
		 * settings
		 * 
		 * ============================================================================
		 */
    	// class properties
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// get settings from preferences file
		doSound = settings.getBoolean("doSound", true);
		
		resources = getResources();
		bgColor = settings.getInt("bgColor", BG_GREY); // 6==grey bg
		// A code outside 0 to 7 leaves bg_image null for the fallback below.
		switch( bgColor ) {
			case BG_RED:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
				break;
			case BG_GREEN:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
				break;
			case BG_BLUE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
				break;
			case BG_PURPLE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
				break;
			case BG_ORANGE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
				break;
			case BG_YELLOW:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
				break;
			case BG_GREY:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
				break;
			case BG_BLACK:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
				break;
		}
		
		// fallback incase none of the switch options gets triggered
		if( bg_image == null ) {
			bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
		}
		
		// what is our current (portrait) display height
    	defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
    	displayHeight = defaultDisplay.getHeight();
		
		/* 
		 * Game Objects
		 * ============================================================================
		 */ 
		wv = (WebView) findViewById(R.id.webview);		
		// Links tapped in the page load inside this WebView instead of another app.
		wv.setWebViewClient(new LeadersWebViewClient());
    	
    	wv_wrapper = (RelativeLayout) findViewById(R.id.webview_wrapper);
    	// Only the free build resizes the wrapper: 320 pixels wide, with a 70 pixel top margin and
    	// a height chosen by display height. A height of 533 gives 412, 569 gives 449, 427 gives
    	// 310 and any other gives 362.
    	if( isFreeVersion ) {
    		int h = 362;
    		switch( displayHeight ) {
    			case 533 :
    				h = 412;
    				break;
    			case 569 :
    				h = 449;
    				break;
    			case 427 :
    				h = 310;
    				break;
    		}
    		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(320, h);
    		marginParams.setMargins(0, 70, 0, 0);
    	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginParams);
    	    wv_wrapper.setLayoutParams(params);
    	}
		
		// A transparent WebView lets the outer background show through the page.
		wv.setBackgroundColor(Color.TRANSPARENT);
		
		outer = (RelativeLayout) findViewById(R.id.outer);
		outer.setBackgroundColor(Color.TRANSPARENT);
		
		// Same 480 by 320 crop as the menu screen, even in portrait; the source must be at least
		// that size.
		bm = Bitmap.createBitmap(bg_image, 0, 0, 480, 320);
		drawable = new BitmapDrawable(bm);
		outer.setBackgroundDrawable(drawable);

		// enable java script
		wv.getSettings().setJavaScriptEnabled(true);
		
		// load the page
		wv.loadUrl("https://ps.studio.example/leaders.php?f=" + isFreeVersion + "&h=" + displayHeight);
		
    	// snd manager
    	soundManager = new SoundManager();
    	soundManager.initSounds(getBaseContext());
    	soundManager.addSound(SND_CLICK, R.raw.click);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Plays a click for every key, back included, before the default handling, which closes
		// the screen on back.
		if( doSound ) { soundManager.playSound(SND_CLICK); }
		return super.onKeyDown(keyCode, event);
	}
	
	private void setFullscreen() {
		// Hide windows title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set to Fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Same check as in Game: index 2 of the split class string is 'psf' here, which gives true.
	 */
	private boolean setIsFreeVersion() {
		String n = null;
		try {
			n = getClass().toString().split("\\.")[2];
		} catch( Exception e ) { n = null; }
		return ( n == null ) ? false : ( n.contains("psf") ) ? true : false;
	}
	
}
