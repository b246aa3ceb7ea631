/*
 * Drives the Game activity under Robolectric through its buttons, options dialogs and menu, and
 * checks what it saves and shows. It also holds helpers that LeadersTest and RunTest use. Values
 * must be seeded into the shared preferences file before an activity is set up. Dialogs appear
 * only after the main looper runs, so each dialog lookup first idles the looper.
 */
package com.evlelor.psf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main menu, its options and the menu key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * This is the preferences file the activities read and write.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefsFilePS", 0);
	}

	static boolean played(Activity activity, int sound) {
		// Reads the private fields soundManager and then soundPool by reflection, so renaming
		// either field breaks every sound check.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "soundManager"), "soundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	static int backgroundColour(Activity activity) {
		// Samples one pixel of the outer view's background, which must be a BitmapDrawable or the
		// cast fails.
		return ((BitmapDrawable) activity.findViewById(R.id.outer).getBackground()).getBitmap().getPixel(10, 10);
	}

	static String started(Activity activity) {
		// Takes the next recorded started intent off the queue, so each call checks one click.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static AlertDialog latest() {
		// Runs posted work first, so a dialog that has just been asked for is shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Opens Options and picks the item at that place: 0 name, 1 background, 2 card back, 3 splash, 4 sounds. */
	private static AlertDialog option(Game game, int item) {
		game.findViewById(R.id.options).performClick();
		// The second lookup returns the dialog that the chosen option opens.
		shadowOf(latest()).clickOnItem(item);
		return latest();
	}

	private static String points(Game game) {
		return ((TextView) game.findViewById(R.id.points)).getText().toString();
	}

	@Test
	public void mainMenuShowsTheChosenBackgroundNameAndPointsAndStartsTheScreens() {
		prefs().edit().putString("playerName", "Zed").putInt("points", 1234).putInt("bgColor", 2).commit();
		Game game = Robolectric.setupActivity(Game.class);
		// Shows the name, four spaces, then the points with thousands grouped: 1234 becomes
		// "1,234".
		assertEquals("Zed    1,234", points(game));
		// A saved bgColor of 2 paints this colour behind the menu.
		assertEquals(Color.rgb(0x24, 0x55, 0xa8), backgroundColour(game));
		game.findViewById(R.id.play).performClick();
		assertEquals(Run.class.getName(), started(game));
		assertTrue(played(game, R.raw.click));
		game.findViewById(R.id.leaders).performClick();
		assertEquals(Leaders.class.getName(), started(game));
	}

	@Test
	public void playerNameIsTrimmedCutAndAnonymousWhenEmpty() {
		prefs().edit().putInt("points", 1234).commit();
		Game game = Robolectric.setupActivity(Game.class);
		// Pairs of typed text and shown text. Surrounding spaces are dropped and this name shows
		// only its first word. A blank name shows the points alone.
		String[][] typedShown = { { "  Bartholomew Jones ", "Bartholomew    1,234" }, { "   ", "1,234" } };
		for (String[] typed : typedShown) {
			AlertDialog dialog = option(game, 0);
			// The EditText is the first child of the name dialog's view.
			EditText input = (EditText) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
			input.setText(typed[0]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(typed[1], points(game));
		}
		// The blank entry came last, so "Anonymous" is the name left saved.
		assertEquals("Anonymous", prefs().getString("playerName", null));
	}

	@Test
	public void backgroundAndCardBackArePickedFromTheirListsAndSaved() {
		Game game = Robolectric.setupActivity(Game.class);
		ListAdapter colours = option(game, 1).getListView().getAdapter();
		// With no saved bgColor, row 6 carries the mark.
		assertEquals(8, colours.getCount());
		assertEquals("Grey \u25C0", ((TextView) colours.getView(6, null, null)).getText().toString());
		assertEquals("Blue", ((TextView) colours.getView(2, null, null)).getText().toString());
		// The colour list is still open, so this picks Blue, which is saved and painted at once.
		shadowOf(latest()).clickOnItem(2);
		assertEquals(2, prefs().getInt("bgColor", -1));
		assertEquals(Color.rgb(0x24, 0x55, 0xa8), backgroundColour(game));
		assertEquals("Blue \u25C0", ((TextView) option(game, 1).getListView().getAdapter().getView(2, null, null)).getText().toString());

		// Card backs have 7 entries, and picking the fourth saves 3.
		assertEquals(7, option(game, 2).getListView().getAdapter().getCount());
		shadowOf(latest()).clickOnItem(3);
		assertEquals(3, prefs().getInt("cardBack", -1));
	}

	@Test
	public void splashAndSoundItemsToggleAndAreSaved() {
		Game game = Robolectric.setupActivity(Game.class);
		option(game, 3);
		// Each default passed to getBoolean is the opposite of the expected value, so a missing
		// key fails the check.
		assertFalse(prefs().getBoolean("doSplash", true));
		option(game, 4);
		assertFalse(prefs().getBoolean("doSound", true));
		option(game, 4);
		assertTrue(prefs().getBoolean("doSound", false));
	}

	@Test
	public void menuKeyBuysShowsAboutPlaysAndQuits() {
		Game game = Robolectric.setupActivity(Game.class);
		// Menu items are 0 buy, 1 about, 2 quit and 3 play. Quit is clicked last because it
		// finishes the activity.
		shadowOf(game).clickMenuItem(0);
		Intent buy = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("market://search?q=pname:com.evlelor.ps", buy.getDataString());
		shadowOf(game).clickMenuItem(1);
		assertTrue(shadowOf(latest()).getMessage().toString().startsWith("Pyramid Solitaire Free\n"));
		shadowOf(game).clickMenuItem(3);
		assertEquals(Run.class.getName(), started(game));
		shadowOf(game).clickMenuItem(2);
		assertTrue(game.isFinishing());
	}
}
