/*
 * Opens the Leaders activity with a saved background of 2 and sound off. It checks the colour, the
 * page address with the display height added to it, the top margin above the page, that followed
 * links stay in the same WebView, and that a volume key plays no click.
 */
package com.evlelor.psf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The leaders page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeadersTest {

	@Test
	public void leadersLoadsThePageOnTheChosenBackgroundAndKeepsLinks() {
		// Sound is off so that the volume key check later can prove no click plays.
		GameTest.prefs().edit().putInt("bgColor", 2).putBoolean("doSound", false).commit();
		Leaders leaders = Robolectric.setupActivity(Leaders.class);
		assertEquals(Color.rgb(0x24, 0x55, 0xa8), GameTest.backgroundColour(leaders));
		WebView page = (WebView) leaders.findViewById(R.id.webview);
		// The display height is passed to the page as its h parameter.
		int height = leaders.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals("https://ps.studio.example/leaders.php?f=true&h=" + height, shadowOf(page).getLastLoadedUrl());
		// the free version leaves room above the page for an ad
		assertEquals(70, ((ViewGroup.MarginLayoutParams) leaders.findViewById(R.id.webview_wrapper).getLayoutParams()).topMargin);

		// True means the client handled the link itself, by loading it into the same WebView.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ps.studio.example/player.php"));
		assertEquals("http://ps.studio.example/player.php", shadowOf(page).getLastLoadedUrl());

		leaders.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(GameTest.played(leaders, R.raw.click));
	}
}
