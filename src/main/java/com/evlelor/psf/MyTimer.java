/*
 * Counts down a game clock, writing the remaining minutes and seconds into a TextView on each tick
 * and calling gameOver on the Run activity when time runs out; millisLeft keeps the latest
 * remaining milliseconds.
 */
package com.evlelor.psf;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class MyTimer extends CountDownTimer {
         
    private TextView timeDisplay;
    private Run runActivity;
    long millisLeft;
         
    public MyTimer(Activity ac, long length, long interval, TextView tv) {
		super(length, interval);
		// The activity passed in must be a Run, or this cast throws ClassCastException.
		runActivity = (Run) ac;
		timeDisplay = tv;
		millisLeft = length;
	}

	@Override
    public void onFinish() {
            timeDisplay.setText("0:00");
            runActivity.gameOver();
    }
 
    @Override
    public void onTick(long millisUntilFinished) {     
            millisLeft = millisUntilFinished;
            // For example, 65000 ms gives s 65, m 1, s 5, and the display shows '1:05'.
            long s = millisUntilFinished / 1000;
            long m = s / 60;
            s = s % 60;
            timeDisplay.setText( String.valueOf(m) + ":" + ( s < 10 ? "0" : "" ) + String.valueOf(s) );
    }

}
