/*
 * Drives the Run activity on a small landscape screen; each test begins from a fresh deal. The
 * private fields boardHand, stackHand and doneCard are read and set by reflection. Views are found
 * by tag: b0 to b20 for the pyramid, s0 to s29 for the stack, j0 for the joker, and doneCard. The
 * clock is moved by idling the main looper in whole seconds.
 */
package com.evlelor.psf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The table and the score upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land")
public class RunTest {

	private Run run;

	@Before
	public void deal() {
		run = Robolectric.setupActivity(Run.class);
		// Runs work posted during setup without moving the clock.
		idle(0);
	}

	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private View view(String tag) {
		return run.findViewById(R.id.outer).findViewWithTag(tag);
	}

	private Hand hand(String name) {
		return ReflectionHelpers.getField(run, name);
	}

	private void setDoneCard(int value) {
		// The done card's value decides which board card the next click may take.
		ReflectionHelpers.setField(run, "doneCard", value);
	}

	private int doneCard() {
		return ReflectionHelpers.getField(run, "doneCard");
	}

	private String text(String tag) {
		return ((TextView) view(tag)).getText().toString();
	}

	private int score() {
		// The score is the seventh child of the board, with text in the form "Score: N".
		String s = ((TextView) ((android.view.ViewGroup) run.findViewById(R.id.board)).getChildAt(6)).getText().toString();
		return Integer.parseInt(s.substring("Score: ".length()));
	}

	/** A card of that face (Ace 0 ... King 12) put on the board at that place. */
	private void place(int index, int face) {
		// Decodes the real card sheet, so a placed card draws like a dealt one.
		Bitmap sheet = BitmapFactory.decodeResource(run.getResources(), R.drawable.cards);
		hand("boardHand").addCardAtIndex(new Card(sheet, Card.getFaces()[face], "Clubs", face, 0, false, 0), index);
	}

	private boolean click(String tag) {
		View card = view(tag);
		card.performClick();
		// A taken card is hidden with GONE, so the return value tells whether the click was
		// accepted.
		return card.getVisibility() == View.GONE;
	}

	@Test
	public void dealsAPyramidAndAStackAgainstTheClockWithAnAd() {
		for (int i = 0; i < 21; i++) {
			// Only the bottom six cards, 15 to 20, are face up and clickable.
			assertEquals(i >= 15, view("b" + i).hasOnClickListeners());
			assertEquals(i < 15, hand("boardHand").getCardByIndex(i).isFaceDown());
		}
		assertNull(view("b21"));
		for (int i = 0; i < 30; i++) {
			assertNotNull(view("s" + i));
		}
		// Stack card 30 starts as the done card, while s0 to s29 stay to be turned.
		assertTrue(hand("stackHand").getCardByIndex(30).isDone());
		assertEquals(hand("stackHand").getCardByIndex(30).getFaceValue(), doneCard());
		assertNotNull(view("doneCard"));
		assertEquals(0, score());
		assertEquals("Ad", ((TextView) run.findViewById(R.id.adview)).getText().toString());
	}

	@Test
	public void matchingCardGoesUncoversAndScoresWhileOthersStay() {
		int face = hand("boardHand").getCardByIndex(15).getFaceValue();
		// A value four away never matches. For face 3, 7 fails, while 4, one above, is taken.
		setDoneCard(face <= 6 ? face + 4 : face - 4);
		assertFalse(click("b15"));
		assertEquals(0, score());
		setDoneCard(face + 1);
		assertTrue(click("b15"));
		// 30 stack cards left, 5 for the joker unused, and the seconds left
		String[] clock = run.timeField.getText().toString().split(":");
		// For example, with 2:59 left the score is 30 + 5 + 179 = 214.
		assertEquals(30 + 5 + Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]), score());
		// The taken card becomes the new done card.
		assertEquals(face, doneCard());
	}

	@Test
	public void cardsMatchOneUpOrDownAndAceMeetsDeuce() {
		// { done card's value, board card's face }: faces Ace 0, Deuce 1 ... King 12; values Deuce 1 ... Ace 13
		int[][] matches = { { 5, 6 }, { 6, 5 }, { 1, 0 }, { 13, 1 } };
		for (int i = 0; i < matches.length; i++) {
			place(15 + i, matches[i][1]);
			setDoneCard(matches[i][0]);
			// Cards placed on b15 to b18 each sit one step from the done value, including Ace with
			// Deuce in both directions.
			assertTrue(click("b" + (15 + i)));
		}
		place(19, 8);
		setDoneCard(5);
		// Face 8 against value 5 is no match.
		assertFalse(click("b19"));
		// b15 to b18 gone uncover b10 to b12; b19 still covers b13
		assertTrue(view("b10").hasOnClickListeners());
		assertFalse(hand("boardHand").getCardByIndex(10).isFaceDown());
		assertFalse(view("b13").hasOnClickListeners());
	}

	@Test
	public void stackTurnsThenTheJokerMatchesOnceAndNoMatchEndsTheGame() {
		// Turning from s29 down to s0 makes each turned card the done card.
		for (int i = 29; i >= 0; i--) {
			assertTrue(click("s" + i));
			assertEquals(hand("stackHand").getCardByIndex(i).getFaceValue(), doneCard());
		}
		for (int i = 15; i < 21; i++) {
			place(i, 4);
		}
		// All six bottom cards have face 4 and value 9 takes none of them, yet no toast appears.
		setDoneCard(9);
		click("b15");
		assertNull(ShadowToast.getLatestToast()); // the joker is left
		assertTrue(click("j0"));
		// The joker sets the done value to 0, which lets b15 be taken.
		assertEquals(0, doneCard());
		assertTrue(click("b15"));
		// The rest share the new done card's face. With the stack and joker spent, the game is
		// lost.
		assertTrue(view("b16").getVisibility() == View.VISIBLE);
		assertEquals("Game Over! \nYou LOSE!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingThePyramidWinsAndAddsTheScoreToThePoints() {
		GameTest.prefs().edit().putInt("points", 1000).commit();
		// Points are seeded before a fresh activity reads them.
		run = Robolectric.setupActivity(Run.class);
		for (int i = 20; i >= 0; i--) {
			// A done value of 0 lets each card match. Going from 20 down to 0 uncovers every card
			// before it is clicked.
			setDoneCard(0);
			assertTrue(click("b" + i));
		}
		assertEquals("Game Over! \nYou WIN!", ShadowToast.getTextOfLatestToast());
		assertTrue(score() > 0);
		// The win adds this game's score to the saved points.
		assertEquals(1000 + score(), GameTest.prefs().getInt("points", 0));
	}

	@Test
	public void theClockRunningOutLosesAndAgainDealsANewGame() {
		idle(60);
		// The clock starts near two minutes: it shows 1:0x after 60 s and 0:00 once 121 s have
		// passed.
		assertEquals("1:0", run.timeField.getText().toString().substring(0, 3));
		idle(61);
		assertEquals("0:00", run.timeField.getText().toString());
		assertEquals("Game Over! \nYou LOSE!", ShadowToast.getTextOfLatestToast());
		// After a loss the stack views are removed, and the first child of the cards view starts a
		// new deal.
		View again = ((android.view.ViewGroup) run.findViewById(R.id.cards)).getChildAt(0);
		assertNull(view("s0"));
		again.performClick();
		idle(0);
		// The new deal sets the clock back to about two minutes.
		assertEquals("2:0", run.timeField.getText().toString().substring(0, 3));
		assertNotNull(view("s0"));
		assertTrue(view("b20").hasOnClickListeners());
		assertEquals(0, score());
	}

	@Test
	public void theClockGoesOnFromWhereItStoppedWhenThePlayerComesBack() {
		ActivityController<Run> table = Robolectric.buildActivity(Run.class).setup();
		run = table.get();
		idle(11);
		// While the activity is stopped, 30 seconds pass without the clock moving.
		table.pause().stop();
		String left = run.timeField.getText().toString();
		idle(30);
		assertEquals(left, run.timeField.getText().toString());
		table.restart().resume();
		// 11 running seconds before the stop and 111 after exceed the two minutes.
		idle(111);
		assertEquals("0:00", run.timeField.getText().toString());
		assertEquals("Game Over! \nYou LOSE!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuKeyBuysShowsAboutAndQuits() {
		// On the table the menu is 0 buy, 1 about and 2 quit.
		shadowOf(run).clickMenuItem(0);
		assertEquals("market://search?q=pname:com.evlelor.ps", shadowOf(run).getNextStartedActivity().getDataString());
		shadowOf(run).clickMenuItem(1);
		idle(0);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Pyramid Solitaire Free\n"));
		shadowOf(run).clickMenuItem(2);
		assertTrue(run.isFinishing());
	}

	@Test
	public void leavingTheTableSendsTheNamedPlayersPoints() throws Exception {
		Settings.Secure.putString(run.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
		ScoreServer server = new ScoreServer();
		// as on a device, a network call on the UI thread fails
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkConnect(String host, int port) {
				// A connection from the main looper thread throws, so the upload must run on
				// another thread to reach the server.
				if (Looper.getMainLooper().isCurrentThread()) throw new SecurityException("network on the UI thread");
			}
			@Override public void checkPermission(java.security.Permission perm) { }
		});
		try {
			// With no saved player name, this first table sends nothing.
			Robolectric.buildActivity(Run.class).setup().pause().stop();
			GameTest.prefs().edit().putString("playerName", "Zed").putInt("points", 1234).commit();
			Robolectric.buildActivity(Run.class).setup().pause().stop();
			// Polls for the upload for at most 100 × 50 ms, that is five seconds.
			for (int i = 0; i < 100 && server.paths.isEmpty(); i++) {
				Thread.sleep(50);
			}
			assertEquals(1, server.paths.size());
			// The path is "/u/" followed by the Base64 of "id|points|name", here
			// "abc123|1234|Zed".
			assertEquals("/u/" + Base64.getEncoder().encodeToString("abc123|1234|Zed".getBytes()), server.paths.get(0));
		} finally {
			// Both are restored even if a check fails, so later tests can connect and port 80 is
			// freed.
			System.setSecurityManager(null);
			server.stop();
		}
	}
}
