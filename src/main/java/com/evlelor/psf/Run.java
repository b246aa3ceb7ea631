/*
 * Runs one game of pyramid solitaire in a landscape Activity. Cards from a Deck are dealt into a
 * 21-card pyramid hand and a 31-card stock hand. drawHands turns these into image views tagged
 * "b<n>", "s<n>", "j0" and "doneCard", and one shared click listener routes each tap by the tag's
 * first letter. A move is legal when the tapped card's face value is one above or below doneCard,
 * with king and ace wrapping, or when the joker has set doneCard to 0. A countdown timer runs
 * alongside play, and the seconds left feed the score. Winning adds the score to a points total
 * kept in SharedPreferences, and on stop a named player's points are sent to a server on a
 * background thread.
 */
package com.evlelor.psf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Random;

import biz.source_code.base64Coder.Base64Coder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Run extends Activity {
	/**
	 * Milliseconds per timer tick; also the multiplier that turns TIME_LIMIT ticks into the 121000
	 * ms countdown passed to MyTimer.
	 */
	private static final int TIME_RESOLUTION = 1000;
	/**
	 * Length of one game in ticks, so 121 ticks of 1000 ms give 121 seconds.
	 */
	private static final int TIME_LIMIT = 121;
	/**
	 * Menu item ids; onOptionsItemSelected switches on these same values.
	 */
	private static final int MENU_BUY = 0;
	private static final int MENU_ABOUT = 1;
	private static final int MENU_QUIT = 2;

	private static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	private static final String COMPANY_NAME = "Example Games";
	private static final String APP_NAME = "Pyramid Solitaire Free";
	private static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
	/**
	 * One entry is picked at random on each onStart and passed as the ad request's keyword string.
	 */
	private static final String[] KEYWORDS = { "game,gaming,gamble,vegas,las+vegas,solitaire",
			"draw+solitaire,bet,pyramid,casino", "android,game,games,app,applications",
			"card,card+games,online+games", "solitaire,casino,android+games,android+app" };
	private static final String PREFS_NAME = "prefsFilePS";
	/**
	 * Default card-back id used when no "cardBack" preference is stored.
	 */
	private static final int CB_GREY = 0;
	/**
	 * Horizontal pixel offset between neighbouring cards inside one pyramid row.
	 */
	private static final int CARD_SPACING = 75;
	/**
	 * Background ids as stored under the "bgColor" preference; onCreate maps each one to a
	 * drawable.
	 */
	private static final int BG_RED = 0;
	private static final int BG_GREEN = 1;
	private static final int BG_BLUE = 2;
	private static final int BG_PURPLE = 3;
	private static final int BG_ORANGE = 4;
	private static final int BG_YELLOW = 5;
	private static final int BG_GREY = 6;
	private static final int BG_BLACK = 7;
	/**
	 * Sound ids registered with soundManager in onCreate and replayed by playSound.
	 */
	private static final int SND_CLICK = 0;
	private static final int SND_WOOHOO = 1;
	private static final int SND_GOOD = 2;
	private static final int SND_BAD = 3;
	/**
	 * Opened through an ACTION_VIEW intent from the buy menu item.
	 */
	private static final String BUY_URL = "market://search?q=pname:com.evlelor.ps";

	/**
	 * Built in onCreate, because its text depends on whether this build is the free version.
	 */
	private String ABOUT_PS;

	// game engine objects
	private Resources resources;
	/**
	 * editor writes back into this same preferences file; the points total is only stored once
	 * commit is called.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private SoundManager soundManager;
	/**
	 * Only used to choose an ad keyword set.
	 */
	Random random;

	// ui stuff
	private RelativeLayout outerLayout;
	private RelativeLayout cardsLayout;
	private RelativeLayout boardLayout;
	private RelativeLayout stack;
	private RelativeLayout.LayoutParams layoutParams;
	private ViewGroup.MarginLayoutParams marginParams;
	private ImageView imageView;
	private TextView scoreField;
	public TextView timeField;
	private Button again;
	private GoogleAdView googleAdView;
	private AdSenseSpec adSenseSpec;
	private Display defaultDisplay;

	// decks and cards
	private Deck deck;
	/**
	 * boardHand holds the pyramid by position 0 to 20, and stackHand holds the 31 stock cards;
	 * both are rebuilt for every game.
	 */
	private Hand boardHand;
	private Hand stackHand;
	private Hand doneHand;
	/**
	 * Shared scratch field that the listener, drawHands, checkGameOver and updateScore all
	 * overwrite, so it holds no value between calls that can be relied on.
	 */
	private Card card;
	private Bitmap bgImage;
	private Bitmap cards;

	// settings
	private String playerName;
	private boolean isFreeVersion;
	private int bgColor;
	private int cardBack;
	private boolean doSound;
	private int displayWidth;
	private boolean extraWide;
	/**
	 * Each game allows one joker play; once this is set, the joker view is hidden and
	 * checkGameOver starts looking for a stalemate.
	 */
	private boolean jokerPlayed;
	/**
	 * Set before announceGameOver so that later taps and checkGameOver calls do nothing.
	 */
	private boolean gameOver;

	// game state vars
	private int score = 0;
	/**
	 * Running total across games, loaded from and saved under the "points" preference; score is
	 * only the current game's total.
	 */
	private int points;
	/**
	 * Face value of the card on top of the done pile; 0 means the joker is on top and any board
	 * card may be played.
	 */
	private int doneCard;
	
	/**
	 * Replaced by startTimer and onRestart; its millisLeft lets a stopped clock resume where it
	 * left off.
	 */
	private MyTimer timer;
	/**
	 * One Toast is reused so that a new message replaces the text on screen instead of queueing
	 * behind the old one.
	 */
	private Toast currentToast;

	// board cards index
	private View boardCard0;
	/**
	 * boardCard0 to boardCard20 cache the pyramid views by tag after drawHands; row r starts at
	 * index r(r-1)/2, and card i in row r is covered by cards i+r and i+r+1.
	 */
	private View boardCard1;
	private View boardCard2;
	private View boardCard3;
	private View boardCard4;
	private View boardCard5;
	private View boardCard6;
	private View boardCard7;
	private View boardCard8;
	private View boardCard9;
	private View boardCard10;
	private View boardCard11;
	private View boardCard12;
	private View boardCard13;
	private View boardCard14;
	private View boardCard15;
	private View boardCard16;
	private View boardCard17;
	private View boardCard18;
	private View boardCard19;
	private View boardCard20;
	/**
	 * The lowest stock view; once it is gone or hidden, the stock is exhausted.
	 */
	private View stackCard0;

	// event handlers
	
	private final View.OnClickListener cardClickListener = new View.OnClickListener() {
		// Taps are ignored until all three hands exist and while the game is over; every accepted
		// tap ends with checkGameOver.
		public void onClick(View v) {
			if (boardHand != null && stackHand != null && doneHand != null && !gameOver) {
				if (doSound) {
					soundManager.playSound(SND_CLICK);
				}
				// Tags are one location letter followed by an index, for example "b12" for pyramid
				// position 12 or "s29" for stock position 29.
				String tag = v.getTag().toString();
				String location = tag.substring(0, 1);
				int index = Integer.valueOf(tag.substring(1));
				if (location.contains("b")) {
					card = boardHand.getCardByIndex(index);
					// A board card is only taken when it fits the top of the done pile; otherwise
					// the tap changes nothing apart from the click sound and the game-over check.
					if (boardCardMatchesDoneCard(card)) {
						card.turnFaceUp();
						card.setDone();
						doneCard = card.getFaceValue();
						boardLayout.findViewWithTag(tag).setVisibility(View.GONE);
						ImageView imgView = (ImageView) stack.findViewWithTag("doneCard");
						imgView.setBackgroundDrawable(card.getDrawable());
						// Each check uncovers a pyramid card once both cards covering it are gone.
						// For example, card 1 turns face up when cards 3 and 4 are hidden, and
						// only then does it get a click listener.
						if (boardCard0.getVisibility() == View.VISIBLE && boardCard1.getVisibility() == View.GONE && boardCard2.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(0);
							card.turnFaceUp();
							boardCard0.setBackgroundDrawable(card.getDrawable());
							boardCard0.setOnClickListener(cardClickListener);
						}
						if (boardCard1.getVisibility() == View.VISIBLE && boardCard3.getVisibility() == View.GONE && boardCard4.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(1);

							card.turnFaceUp();
							boardCard1.setBackgroundDrawable(card.getDrawable());
							boardCard1.setOnClickListener(cardClickListener);
						}
						if (boardCard2.getVisibility() == View.VISIBLE && boardCard4.getVisibility() == View.GONE && boardCard5.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(2);

							card.turnFaceUp();
							boardCard2.setBackgroundDrawable(card.getDrawable());
							boardCard2.setOnClickListener(cardClickListener);
						}
						if (boardCard3.getVisibility() == View.VISIBLE && boardCard6.getVisibility() == View.GONE && boardCard7.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(3);

							card.turnFaceUp();
							boardCard3.setBackgroundDrawable(card.getDrawable());
							boardCard3.setOnClickListener(cardClickListener);
						}
						if (boardCard4.getVisibility() == View.VISIBLE && boardCard7.getVisibility() == View.GONE && boardCard8.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(4);

							card.turnFaceUp();
							boardCard4.setBackgroundDrawable(card.getDrawable());
							boardCard4.setOnClickListener(cardClickListener);
						}
						if (boardCard5.getVisibility() == View.VISIBLE && boardCard8.getVisibility() == View.GONE && boardCard9.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(5);

							card.turnFaceUp();
							boardCard5.setBackgroundDrawable(card.getDrawable());
							boardCard5.setOnClickListener(cardClickListener);
						}
						if (boardCard6.getVisibility() == View.VISIBLE && boardCard10.getVisibility() == View.GONE
								&& boardCard11.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(6);

							card.turnFaceUp();
							boardCard6.setBackgroundDrawable(card.getDrawable());
							boardCard6.setOnClickListener(cardClickListener);
						}
						if (boardCard7.getVisibility() == View.VISIBLE && boardCard11.getVisibility() == View.GONE
								&& boardCard12.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(7);

							card.turnFaceUp();
							boardCard7.setBackgroundDrawable(card.getDrawable());
							boardCard7.setOnClickListener(cardClickListener);
						}
						if (boardCard8.getVisibility() == View.VISIBLE && boardCard12.getVisibility() == View.GONE
								&& boardCard13.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(8);

							card.turnFaceUp();
							boardCard8.setBackgroundDrawable(card.getDrawable());
							boardCard8.setOnClickListener(cardClickListener);
						}
						if (boardCard9.getVisibility() == View.VISIBLE && boardCard13.getVisibility() == View.GONE
								&& boardCard14.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(9);
							card.turnFaceUp();
							boardCard9.setBackgroundDrawable(card.getDrawable());
							boardCard9.setOnClickListener(cardClickListener);
						}
						// Row 5 cards (10 to 14) are covered by row 6 cards (15 to 20), which
						// start face up and clickable, so row 6 needs no check.
						if (boardCard10.getVisibility() == View.VISIBLE && boardCard15.getVisibility() == View.GONE
								&& boardCard16.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(10);
							card.turnFaceUp();
							boardCard10.setBackgroundDrawable(card.getDrawable());
							boardCard10.setOnClickListener(cardClickListener);
						}
						if (boardCard11.getVisibility() == View.VISIBLE && boardCard16.getVisibility() == View.GONE
								&& boardCard17.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(11);
							card.turnFaceUp();
							boardCard11.setBackgroundDrawable(card.getDrawable());
							boardCard11.setOnClickListener(cardClickListener);
						}
						if (boardCard12.getVisibility() == View.VISIBLE && boardCard17.getVisibility() == View.GONE
								&& boardCard18.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(12);
							card.turnFaceUp();
							boardCard12.setBackgroundDrawable(card.getDrawable());
							boardCard12.setOnClickListener(cardClickListener);
						}
						if (boardCard13.getVisibility() == View.VISIBLE && boardCard18.getVisibility() == View.GONE
								&& boardCard19.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(13);
							card.turnFaceUp();
							boardCard13.setBackgroundDrawable(card.getDrawable());
							boardCard13.setOnClickListener(cardClickListener);
						}
						if (boardCard14.getVisibility() == View.VISIBLE && boardCard19.getVisibility() == View.GONE
								&& boardCard20.getVisibility() == View.GONE) {
							card = boardHand.getCardByIndex(14);
							card.turnFaceUp();
							boardCard14.setBackgroundDrawable(card.getDrawable());
							boardCard14.setOnClickListener(cardClickListener);
						}
						// Score only grows on board plays; stock draws and the joker add nothing
						// here.
						updateScore();
					}
				} else if (location.contains("s")) {
					// A stock card needs no match; it simply replaces the top of the done pile,
					// which is how a player escapes a blocked pyramid.
					card = stackHand.getCardByIndex(index);
					doneCard = card.getFaceValue();
					card.turnFaceUp();
					card.setDone();
					stack.findViewWithTag(tag).setVisibility(View.GONE);
					ImageView imgView = (ImageView) stack.findViewWithTag("doneCard");
					imgView.setBackgroundDrawable(card.getDrawable());
					// The stock is played from high indices down, and only the newly uncovered
					// card below gets a listener. After "s0", the lookup for "s-1" finds nothing
					// and returns null.
					ImageView toTurn = (ImageView) stack.findViewWithTag("s" + (index - 1));
					if (toTurn != null) {
						toTurn.setOnClickListener(cardClickListener);
					}
				} else if (location.contains("j")) {
					// The joker sets doneCard to the wildcard 0 rather than a face value, so the
					// next board card always matches.
					if (!jokerPlayed) {
						jokerPlayed = true;
						doneCard = 0;
						ImageView imgView = (ImageView) stack.findViewWithTag("doneCard");
						imgView.setBackgroundDrawable(deck.getJoker());
						cardsLayout.findViewWithTag("j0").setVisibility(View.GONE);
					}
				}
				checkGameOver();
			}
		}
	};

	private final View.OnClickListener againClickListener = new View.OnClickListener() {
		// Starts a fresh game with the same Deck. Flags and score are reset before the redraw so
		// that checkGameOver and setScore see the new game.
		public void onClick(View v) {
			if (doSound) {
				soundManager.playSound(SND_CLICK);
			}
			score = 0;
			gameOver = false;
			jokerPlayed = false;
			buildNewDeck();
			buildNewHand();
			drawHands();
			setScore();
			startTimer();
		}
	};

	private void about() {
		AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
		aboutBuilder.setMessage(ABOUT_PS)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}

				);
		aboutBuilder.show();
	}

	/**
	 * Cancels the clock, and credits the score to the saved points only on a win, meaning the apex
	 * card b0 has been removed. The card area is then replaced by an "again" button centred
	 * horizontally; for example, a 480-pixel display gives a left margin of (480 - 104) / 2 = 188.
	 */
	private void announceGameOver() {
		timer.cancel();
		setScore();
		if (boardCard0.getVisibility() == View.GONE) {
			points += score;
			editor.putInt("points", points);
			editor.commit();
		}
		cardsLayout.removeAllViews();
		again = new Button(getBaseContext());
		again.setBackgroundResource(R.drawable.again);
		marginParams = new ViewGroup.MarginLayoutParams(104, 65);
		marginParams.setMargins((displayWidth - 104) / 2, 10, 0, 0);
		layoutParams = new RelativeLayout.LayoutParams(marginParams);
		cardsLayout.addView(again, layoutParams);
		again.setOnClickListener(againClickListener);
		toast("Game Over! \n" + "You " + ((boardCard0.getVisibility() == View.GONE) ? "WIN" : "LOSE") + "!");
	}

	/**
	 * Face values run from 1 for an ace to 13 for a king. For example, with doneCard 13, a 12
	 * matches because 12 + 1 == 13, and a 1 matches through the wrap-around case; with doneCard 0,
	 * any card matches.
	 */
	private boolean boardCardMatchesDoneCard(Card c) {
		boolean matches = false;
		if (doneCard == 0) {
			matches = true;
		} else {
			int boardValue = c.getFaceValue();
			if (boardValue - 1 == doneCard) {
				matches = true;
			} else if (boardValue + 1 == doneCard) {
				matches = true;
			} else if (boardValue == 13 && doneCard == 1) {
				matches = true;
			} else if (boardValue == 1 && doneCard == 13) {
				matches = true;
			}
		}
		return matches;
	}

	/**
	 * The deck is created once from the cards bitmap and the card back read at that moment; every
	 * later call only reshuffles it.
	 */
	private void buildNewDeck() {
		if (deck == null) {
			deck = new Deck(cards, 1, cardBack);
		}
		deck.shuffle();
	}

	/**
	 * Deals 31 stock cards and then 21 pyramid cards from the shuffled deck, 52 in all. Each
	 * card's done and face-up state is cleared, because the Deck object and its cards are reused
	 * between games.
	 */
	private void buildNewHand() {
		boardHand = new Hand(21);
		stackHand = new Hand(31);
		doneHand = new Hand(52);

		// init stackHand with 31 cards
		for (int i = 0; i < 31; i++) {
			card = deck.dealCard();
			card.unsetDone();
			card.turnFaceDown();
			stackHand.addCard(card);
		}

		// init boardHand with 21 cards
		for (int i = 0; i < 21; i++) {
			card = deck.dealCard();
			card.unsetDone();
			card.turnFaceDown();
			boardHand.addCard(card);
		}
	}

	/**
	 * A win is checked first: the game ends as soon as the apex view is missing or gone. A loss is
	 * only possible after the joker is used and the stock is exhausted. The board is then scanned
	 * for a face-up, unplayed card that matches doneCard, and the game ends if none is found.
	 */
	private void checkGameOver() {
		boolean canPlay = false;
		if (!gameOver) {
			if (boardCard0 == null || boardCard0.getVisibility() == View.GONE) {
				gameOver = true;
				announceGameOver();
			} else {
				if (jokerPlayed && (stackCard0 == null || stackCard0.getVisibility() != View.VISIBLE)) {
					for (int i = boardHand.getCardCount() - 1; i >= 0; i--) {
						card = null;
						try {
							// Any exception from the lookup leaves card null, and that index is
							// skipped.
							card = boardHand.getCardByIndex(i);
						} catch (Exception e) {
						}
						if (card != null && !card.isFaceDown() && !card.isDone()) {
							if (boardCardMatchesDoneCard(card)) {
								canPlay = true;
								break;
							}
						}
					}
					if (!canPlay) {
						gameOver = true;
						announceGameOver();
					}
				}
			}
		}
	}

	/**
	 * Builds all views for a freshly dealt game, so it must run after buildNewHand. Pyramid rows 1
	 * to 6 hold 1 to 6 cards (1+2+...+6 = 21), tagged "b0" to "b20" in dealing order. Only row 6
	 * starts face up and clickable.
	 */
	private void drawHands() {
		if (boardHand != null && stackHand != null && doneHand != null) {
			cardsLayout.removeAllViews();
			boardLayout.removeAllViews();
			int xOffset = 0;
			int dW = 0;
			for (int rowCount = 1; rowCount < 7; rowCount++) {
				stack = new RelativeLayout(getBaseContext());
				for (int i = 0; i < rowCount; i++) {
					card = boardHand.getCardByIndex(xOffset);
					if (card != null) {
						if (rowCount == 6) {
							card.turnFaceUp();
						}
						imageView = new ImageView(getBaseContext());
						imageView.setBackgroundDrawable(card.getDrawable());

						marginParams = new ViewGroup.MarginLayoutParams(card.getWidth(), card.getHeight());
						marginParams.setMargins(i * CARD_SPACING, 0, 0, 0);
						layoutParams = new RelativeLayout.LayoutParams(marginParams);
						stack.addView(imageView, layoutParams);
						imageView.setTag("b" + xOffset++);

						if (!card.isFaceDown()) {
							imageView.setOnClickListener(cardClickListener);
						}
					}
				}
				// After the loop, dW holds the width of the six-card bottom row, and the stock row
				// below reuses it to place the done pile and the joker.
				dW = card.getWidth() * rowCount + (rowCount - 1) * 4;
				marginParams = new ViewGroup.MarginLayoutParams(dW, card.getHeight());

				// Each row is centred and pushed down 8 pixels per row, so row 1 sits 12 pixels
				// from the top and row 6 sits 52.
				marginParams.setMargins((displayWidth - dW) / 2, rowCount * 8 + 4, 0, 0);
				layoutParams = new RelativeLayout.LayoutParams(marginParams);
				boardLayout.addView(stack, layoutParams);
			}
			scoreField = new TextView(getBaseContext());
			scoreField.setTextColor(Color.WHITE);
			scoreField.setTextSize(12);
			scoreField.setTypeface(Typeface.DEFAULT_BOLD);
			scoreField.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
			setScore();
			marginParams = new ViewGroup.MarginLayoutParams(200, 15);
			marginParams.setMargins(8, 4, 0, 0);
			layoutParams = new RelativeLayout.LayoutParams(marginParams);
			boardLayout.addView(scoreField, layoutParams);

			timeField = new TextView(getBaseContext());
			timeField.setText("");
			timeField.setTextColor(Color.WHITE);
			timeField.setTextSize(12);
			timeField.setTypeface(Typeface.DEFAULT_BOLD);
			timeField.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
			marginParams = new ViewGroup.MarginLayoutParams(32, 15);
			marginParams.setMargins(displayWidth - 32, 4, 0, 0);
			layoutParams = new RelativeLayout.LayoutParams(marginParams);
			boardLayout.addView(timeField, layoutParams);

			stack = new RelativeLayout(getBaseContext());
			// The first not-done stock card becomes the opening done pile, so doneCard is never
			// left from a previous game.
			card = stackHand.getNextNotDoneCard();
			if (card != null) {
				doneCard = card.getFaceValue();
				card.turnFaceUp();
				card.setDone();
				imageView = new ImageView(getBaseContext());
				imageView.setTag("doneCard");
				imageView.setBackgroundDrawable(card.getDrawable());
				marginParams = new ViewGroup.MarginLayoutParams(Card.getDefaultWidth(), Card.getDefaultHeight());
				marginParams.setMargins(dW - Card.getDefaultWidth() * 2 - 4, 0, 0, 0);
				layoutParams = new RelativeLayout.LayoutParams(marginParams);
				stack.addView(imageView, layoutParams);
			}

			// Stock cards already marked done are skipped, and the remaining cards overlap 7
			// pixels apart. Only "s29" starts clickable; each stock tap then enables the card
			// below it.
			for (int i = 0; i < stackHand.getNumCards(); i++) {
				card = stackHand.getCardByIndex(i);
				if (card != null && !card.isDone()) {
					card.turnFaceDown();
					imageView = new ImageView(getBaseContext());
					imageView.setBackgroundDrawable(card.getDrawable());
					marginParams = new ViewGroup.MarginLayoutParams(card.getWidth(), card.getHeight());
					marginParams.setMargins(i * 7, 0, 0, 0);
					layoutParams = new RelativeLayout.LayoutParams(marginParams);
					stack.addView(imageView, layoutParams);
					imageView.setTag("s" + i);
				}
			}
			View v = stack.findViewWithTag("s29");
			v.setOnClickListener(cardClickListener);

			imageView = new ImageView(getBaseContext());
			imageView.setBackgroundDrawable(deck.getJoker());
			marginParams = new ViewGroup.MarginLayoutParams(Card.getDefaultWidth(), Card.getDefaultHeight());
			marginParams.setMargins(dW - Card.getDefaultWidth(), 0, 0, 0);
			layoutParams = new RelativeLayout.LayoutParams(marginParams);
			stack.addView(imageView, layoutParams);
			imageView.setTag("j0");
			imageView.setOnClickListener(cardClickListener);

			marginParams = new ViewGroup.MarginLayoutParams(dW, card.getHeight());
			marginParams.setMargins((displayWidth - dW) / 2, 0, 0, 0);
			layoutParams = new RelativeLayout.LayoutParams(marginParams);
			cardsLayout.addView(stack, layoutParams);

			// Cached for checkGameOver's exhausted-stock test, and for the pyramid views below
			// that the listener uses for its uncovering checks.
			stackCard0 = stack.findViewWithTag("s0");

			// initialize board cards
			boardCard0 = boardLayout.findViewWithTag("b0");
			boardCard1 = boardLayout.findViewWithTag("b1");
			boardCard2 = boardLayout.findViewWithTag("b2");
			boardCard3 = boardLayout.findViewWithTag("b3");
			boardCard4 = boardLayout.findViewWithTag("b4");
			boardCard5 = boardLayout.findViewWithTag("b5");
			boardCard6 = boardLayout.findViewWithTag("b6");
			boardCard7 = boardLayout.findViewWithTag("b7");
			boardCard8 = boardLayout.findViewWithTag("b8");
			boardCard9 = boardLayout.findViewWithTag("b9");
			boardCard10 = boardLayout.findViewWithTag("b10");
			boardCard11 = boardLayout.findViewWithTag("b11");
			boardCard12 = boardLayout.findViewWithTag("b12");
			boardCard13 = boardLayout.findViewWithTag("b13");
			boardCard14 = boardLayout.findViewWithTag("b14");
			boardCard15 = boardLayout.findViewWithTag("b15");
			boardCard16 = boardLayout.findViewWithTag("b16");
			boardCard17 = boardLayout.findViewWithTag("b17");
			boardCard18 = boardLayout.findViewWithTag("b18");
			boardCard19 = boardLayout.findViewWithTag("b19");
			boardCard20 = boardLayout.findViewWithTag("b20");
		}
	}

	/**
	 * Public entry point that ends the game from outside the click flow; unlike announceGameOver
	 * alone, it first sets the flag so that further taps are ignored.
	 */
	public void gameOver() {
		gameOver = true;
		if (timer != null) {
			timer.cancel();
		}
		announceGameOver();
	}

	/**
	 * Concatenates all lines without separators, so any line breaks in the response body are
	 * dropped. Read errors stop the reading early but keep whatever text was read so far, and the
	 * stream is closed afterwards in every case.
	 */
	private String generateString(InputStream stream) {
		InputStreamReader reader = new InputStreamReader(stream);
		BufferedReader buffer = new BufferedReader(reader);
		StringBuilder sb = new StringBuilder();
		try {
			String cur;
			while ((cur = buffer.readLine()) != null) {
				sb.append(cur);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Re-read on every onResume, so changes made elsewhere to name, sound or points take effect
	 * when the Activity returns; background and card back are only used at creation.
	 */
	private void getSettings() {
		playerName = settings.getString("playerName", "Anonymous");
		doSound = settings.getBoolean("doSound", true);
		bgColor = settings.getInt("bgColor", BG_GREY);
		cardBack = settings.getInt("cardBack", CB_GREY);
		points = settings.getInt("points", 0);
	}

	/**
	 * Returns null when there is no active network or when any step throws. Connection and read
	 * time-outs are both 10 seconds, and the response body comes back as one joined string.
	 */
	private String getUrlData(String url) {
		String websiteData = null;
		int timeout = 10000;
		try {
			ConnectivityManager connec = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((connec != null) && (connec.getActiveNetworkInfo() != null)) {
				HttpParams my_httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(my_httpParams, timeout);
				HttpConnectionParams.setSoTimeout(my_httpParams, timeout);
				DefaultHttpClient client = new DefaultHttpClient(my_httpParams);
				URI uri = new URI(url);
				HttpGet method = new HttpGet(uri);
				HttpResponse res = client.execute(method);
				InputStream data = res.getEntity().getContent();
				websiteData = generateString(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return websiteData;
	}

	private void go_to_buy() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(BUY_URL));
		startActivity(marketIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setFullscreen must run before setContentView, because Android only accepts window
		// features requested before content is set.
		super.onCreate(savedInstanceState);
		setFullscreen();
		setContentView(R.layout.run);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		isFreeVersion = setIsFreeVersion();
		ABOUT_PS = ("Pyramid Solitaire" + (isFreeVersion ? " Free" : "") + "\nCopyright \u00A9 2010\nExample Games\nexamplegames.example");
		resources = getResources();
		random = new Random();
		// If decoding the card sheet runs out of memory, a garbage collection is requested and the
		// decode is tried once more; a second failure is not caught.
		try {
			cards = BitmapFactory.decodeResource(resources, R.drawable.cards);
		} catch (OutOfMemoryError e) {
			System.gc(); // free up memory and try again
			cards = BitmapFactory.decodeResource(resources, R.drawable.cards);
		}
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
		getSettings();
		// Settings must be loaded first, since bgColor comes from them. A stored value outside 0
		// to 7 matches no case and falls through to the grey fallback below.
		switch (bgColor) {
		case BG_RED:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
			break;
		case BG_GREEN:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
			break;
		case BG_BLUE:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
			break;
		case BG_PURPLE:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
			break;
		case BG_ORANGE:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
			break;
		case BG_YELLOW:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
			break;
		case BG_GREY:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
			break;
		case BG_BLACK:
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
			break;
		}
		if (bgImage == null) {
			bgImage = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
		}
		outerLayout = (RelativeLayout) findViewById(R.id.outer);
		boardLayout = (RelativeLayout) findViewById(R.id.board);
		cardsLayout = (RelativeLayout) findViewById(R.id.cards);
		updateCurrentBG();

		// displayWidth must be known before drawHands, because every row and button is centred
		// against it.
		defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
		displayWidth = defaultDisplay.getWidth();
		this.extraWide = (displayWidth > 480) ? true : false;

		// Sounds are registered before the first deal, because the listeners play SND_CLICK by id.
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		soundManager.addSound(SND_CLICK, R.raw.click);
		soundManager.addSound(SND_WOOHOO, R.raw.woohoo);
		soundManager.addSound(SND_GOOD, R.raw.good);
		soundManager.addSound(SND_BAD, R.raw.bad);

		gameOver = false;
		jokerPlayed = false;
		buildNewDeck();
		buildNewHand();
		drawHands();
		startTimer();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The buy item is only offered in the free version; the other two items are always added.
		if (isFreeVersion) {
			menu.add(0, MENU_BUY, 0, "Buy Ad-Free Version").setIcon(R.drawable.ic_menu_clear_playlist);
		}
		menu.add(0, MENU_ABOUT, 0, "About").setIcon(R.drawable.ic_menu_allfriends);
		menu.add(0, MENU_QUIT, 0, "Quit").setIcon(R.drawable.ic_lock_power_off);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu selection plays the click, including an unknown item, for which false is
		// returned so the framework can handle it.
		if (doSound) {
			soundManager.playSound(SND_CLICK);
		}
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_BUY:
			go_to_buy();
			break;
		case MENU_ABOUT:
			about();
			break;
		case MENU_QUIT:
			finish();
			break;
		default:
			result = false;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getSettings();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// the clock stopped in onStop goes on from where it was
		if (!gameOver) {
			// Only runs when the game is still going; a finished game keeps its cancelled clock.
			timer = new MyTimer(this, timer.millisLeft, TIME_RESOLUTION, timeField);
			timer.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Load an ad
		if (isFreeVersion) {
			adSenseSpec = new AdSenseSpec(CLIENT_ID);
			adSenseSpec.setCompanyName(COMPANY_NAME);
			adSenseSpec.setAppName(APP_NAME);
			adSenseSpec.setKeywords(KEYWORDS[random.nextInt(KEYWORDS.length)]);
			adSenseSpec.setChannel(CHANNEL_ID);
			adSenseSpec.setAdType(AdSenseSpec.AdType.TEXT);
			adSenseSpec.setAdTestEnabled(false);
			googleAdView = (GoogleAdView) findViewById(R.id.adview);
			googleAdView.showAds(adSenseSpec);
		}
	}

	@Override
	protected void onStop() {
		// Pausing the clock here pairs with the resume in onRestart. The commit makes sure pending
		// point changes are written before they are reported.
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
		editor.commit();
		postResult();
	}

	private void postResult() {
		// Nothing is sent for an empty player name or for any name containing "Anonymous". The
		// payload is the device id, points and name joined with "|" and Base64-encoded into the
		// URL path.
		if (!(playerName.contains("Anonymous") || playerName.length() == 0)) {
			String udid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (udid != null) {
				String url = ("http://ps.examplegames.example/u/" + 
									Base64Coder.encodeString(
											udid+"|"+
											points+"|"+
											playerName));
				// off the UI thread: the platform refuses network calls on it
				new Thread(new Runnable() {
					public void run() {
						getUrlData(url);
					}
				}).start();
			}
		}
	}

	private void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Class.toString gives "class " plus the full class name, so splitting on dots yields "class
	 * com", "evlelor", "psf", "Run", and element 2 is checked for "psf". Any failure counts as the
	 * paid version.
	 */
	private boolean setIsFreeVersion() {
		String packageName = null;
		try {
			packageName = this.getClass().toString().split("\\.")[2];
		} catch (Exception e) {
		}
		return (packageName == null) ? false : packageName.contains("psf");
	}

	private void setScore() {
		this.scoreField.setText("Score: " + score);
	}

	/**
	 * Cancels any running clock before creating a new one, so two timers never count down at the
	 * same time after "again" is pressed.
	 */
	public void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new MyTimer(this, (TIME_RESOLUTION * TIME_LIMIT), TIME_RESOLUTION, timeField);
		timer.start();
	}

	private void toast(String s) {
		if (currentToast == null) {
			currentToast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
			currentToast.setGravity(Gravity.CENTER_VERTICAL, 0, 18);
		} else {
			currentToast.setText(s);
		}
		currentToast.show();
	}

	private void updateCurrentBG() {
		// Crops a fixed 480 by 320 region from the top-left of the chosen background, whatever the
		// display size.
		Bitmap resizedBackground = Bitmap.createBitmap(bgImage, 0, 0, 480, 320);
		BitmapDrawable draw = new BitmapDrawable(resizedBackground);
		outerLayout.setBackgroundDrawable(draw);
	}

	/**
	 * Adds to the running score on each board play: one point per stock card not yet drawn, five
	 * more while the joker is unused, and the seconds left on the clock. For example, 12 stock
	 * cards left, joker unused and a clock showing "1:05" add 12 + 5 + 65 = 82.
	 */
	private void updateScore() {
		int stackCards = 0;
		for (int i = 0; i < stackHand.getCardCount(); i++) {
			card = null;
			try {
				card = stackHand.getCardByIndex(i);
			} catch (Exception e) {
			}
			if (card != null) {
				if (!card.isDone()) {
					stackCards++;
				}
			}
		}
		score += stackCards;
		if (!jokerPlayed) {
			score += 5;
		}
		String timeStr = this.timeField.getText().toString();
		String[] timeArr = timeStr.split(":");
		// The time is only added when the clock text splits into exactly minutes and seconds; an
		// empty or differently shaped text adds nothing.
		if (timeArr.length == 2) {
			score += (Integer.valueOf(timeArr[0]) * 60) + Integer.valueOf(timeArr[1]);
		}
		setScore();
	}

}
