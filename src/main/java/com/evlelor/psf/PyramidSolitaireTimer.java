/*
 * Counts down one step of the splash intro, then on finish performs that step on the
 * PyramidSolitaire activity and schedules the next. The order is globe, title, second title, end,
 * with intervals 0.4, 0.4 and 1.5 (800, 800 and 3000 ms).
 */
package com.evlelor.psf;

import android.app.Activity;
import android.os.CountDownTimer;

public class PyramidSolitaireTimer extends CountDownTimer {
	
	private final PyramidSolitaire activity;
	private final int command;
	
	// Timer command constants
	private static final int SWITCH_SHOW_GLOBE = 0;
	private static final int SWITCH_SHOW_TITLE = 1;
	private static final int SWITCH_SHOW_TITLE2 = 2;
	private static final int SWITCH_END = 3;
	
	public PyramidSolitaireTimer(Activity activity, long millisInFuture, long countDownInterval, int command) {
		super(millisInFuture, countDownInterval);
		// Throws ClassCastException unless the activity is a PyramidSolitaire.
		this.activity = (PyramidSolitaire) activity;
		this.command = command;
	}	
	
	@Override
	public void onTick(long millisUntilFinished) {
		// the countdown acts only on finish
	}
	
	@Override
	public void onFinish() {
		// A command outside 0–3 matches no case, so the chain stops without calling switchEnd.
		switch (command) {
			case SWITCH_SHOW_GLOBE: {
				activity.switchShowGlobe();
				activity.startTimer(SWITCH_SHOW_TITLE, 0.4f);
				break;
			}
			case SWITCH_SHOW_TITLE: {
				activity.switchShowTitle();
				activity.startTimer(SWITCH_SHOW_TITLE2, 0.4f);
				break;
			}
			case SWITCH_SHOW_TITLE2: {
				activity.switchShowTitle2();
				activity.startTimer(SWITCH_END, 1.5f);
				break;
			}
			case SWITCH_END: {
				activity.switchEnd();
				break;
			}				
		}
	}
}
