/*
 * Plays a timed splash intro before launching the Game activity. onCreate loads a saved flag,
 * prepares three cropped 480x320 backgrounds and a fade-in animation, then starts a
 * PyramidSolitaireTimer. Each time a timer finishes it calls one of the switch methods, which fade
 * in the globe, then the title, then the second title. The timer then chains the next step through
 * startTimer, which cancels any earlier timer so only one countdown is pending. If the saved
 * "doSplash" flag is false, switchEnd runs at once and the intro is skipped.
 */
package com.evlelor.psf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class PyramidSolitaire extends Activity {
    
	private Resources resources;
	private Context context;
	private PyramidSolitaireTimer timer;
	
	/**
	 * Base unit in milliseconds: startTimer multiplies it by twice the interval, and it is also
	 * the tick period, whose ticks are ignored.
	 */
	private static final int TIME_RESOLUTION = 1000;
	
	private RelativeLayout globe_layout;
	private RelativeLayout title_layout;
	private RelativeLayout title2_layout;
	
	private Animation fade_in;
	
	private static final String PREFS_NAME = "prefsFilePS";
	private SharedPreferences settings;
	private boolean doSplash;
	
	private Bitmap globe;	
	private Bitmap globe_b;
	private BitmapDrawable globe_d;
	
	private Bitmap title;
	private Bitmap title_b;
    private BitmapDrawable title_d;

	private Bitmap title2;
	private Bitmap title2_b;
    private BitmapDrawable title2_d;
	
	private static final int SWITCH_SHOW_GLOBE = 0;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Load "do fancy intro" flag
    	settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	// A missing key defaults to true, so a first run shows the intro.
    	doSplash = settings.getBoolean("doSplash", true);
    	if (!doSplash) {
    		// switchEnd ends with System.exit, so the rest of onCreate is not reached when the
    		// intro is off.
    		switchEnd();
    	}
 		// Must run before setContentView, since Android rejects window feature requests once
 		// content has been set.
 		setFullscreen();
        setContentView(R.layout.pyramid_solitaire);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
		resources = getResources();
		context = getBaseContext();
		
		globe_layout = (RelativeLayout)findViewById(R.id.globe);
		title_layout = (RelativeLayout)findViewById(R.id.title);
		title2_layout = (RelativeLayout)findViewById(R.id.title2);
        
		globe = BitmapFactory.decodeResource(resources, R.drawable.anim_globe);
		// Crops the top-left 480x320 region; a source image smaller than that makes createBitmap
		// throw.
		globe_b = Bitmap.createBitmap(globe, 0, 0, 480, 320);
        globe_d = new BitmapDrawable(globe_b);

		title = BitmapFactory.decodeResource(resources, R.drawable.anim_title);
		title_b = Bitmap.createBitmap(title, 0, 0, 480, 320);
        title_d = new BitmapDrawable(title_b);
		
		title2 = BitmapFactory.decodeResource(resources, R.drawable.consulting);
		try {
			title2_b = Bitmap.createBitmap(title2, 0, 0, 480, 320);
		}
		catch(Error e) {
			// On an Error such as running out of memory, collect garbage and retry once; a second
			// failure propagates out of onCreate.
			System.gc();
			title2_b = Bitmap.createBitmap(title2, 0, 0, 480, 320);
		}
        title2_d = new BitmapDrawable(title2_b);
					
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);

		// Begin fancy introduction with timer
		startTimer(SWITCH_SHOW_GLOBE, 0.3f);
    }

    private void setFullscreen() {
    	// Typical "turn that title bar off yo" routine
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
						     WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
	public void startTimer(int command, float interval) {
		if (timer != null) {
			timer.cancel();
		}
		// Duration is interval times 2000 ms, e.g. 0.3f gives 600 ms and 1.5f gives 3000 ms.
		timer = new PyramidSolitaireTimer(this, (int)(interval*(2.0*TIME_RESOLUTION)), TIME_RESOLUTION, command);
		timer.start();
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// leaving the intro ends its sequence
		if (timer != null) {
			timer.cancel();
		}
	}

	public void switchEnd() {
		finish();
    	Intent intent = new Intent (this, Game.class);
    	startActivity(intent);
    	System.gc();
    	System.exit(0);
	}
    
    public void switchShowGlobe() {
		globe_layout.setBackgroundDrawable(globe_d);
		globe_layout.setAnimation(fade_in);
    }
	
	public void switchShowTitle() {
        title_layout.setBackgroundDrawable(title_d);        
		// Each layout gets a fresh Animation instance rather than reusing the one already attached
		// to the globe layout.
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		title_layout.setAnimation(fade_in);
	}
    
	public void switchShowTitle2() {
        title2_layout.setBackgroundDrawable(title2_d);
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		title2_layout.setAnimation(fade_in);
	}
}
