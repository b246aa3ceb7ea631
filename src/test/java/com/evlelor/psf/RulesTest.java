/*
 * Unit tests for Card, Deck and Hand on a blank 950 by 491 bitmap. Single pixels mark the cells
 * that a card is cut from: cells are 73 by 98 with a 1-pixel offset, and each cut is 71 by 96. The
 * other tests check the face and suit initials, that a shuffled deck deals 52 distinct cards and
 * then null, and that a hand finds its last card not yet done.
 */
package com.evlelor.psf;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The cards, the deck and the hands that the table rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	private final Bitmap sheet = Bitmap.createBitmap(950, 491, Bitmap.Config.ARGB_8888);

	@Test
	public void aCardIsCutFromItsCellFaceUpAndFromItsBackFaceDown() {
		// Column 3, row 1 lands at x 220, y 99: the top-left pixel of that face cell.
		sheet.setPixel(1 + 73 * 3, 1 + 98 * 1, Color.RED);
		// Column 2, row 4 lands at x 147, y 393, where this card's back is cut from.
		sheet.setPixel(1 + 73 * 2, 1 + 98 * 4, Color.BLUE);
		Card card = new Card(sheet, Card.getFaces()[3], "Spades", 3, 1, false, 2);
		assertEquals(Color.RED, card.getDrawable().getBitmap().getPixel(0, 0));
		card.turnFaceDown();
		assertEquals(Color.BLUE, card.getDrawable().getBitmap().getPixel(0, 0));
		// The cut is 2 pixels narrower and shorter than the 73 by 98 step between cells.
		assertEquals(71, card.getDrawable().getBitmap().getWidth());
		assertEquals(96, card.getDrawable().getBitmap().getHeight());
	}

	@Test
	public void initialsNameEveryFaceAndSuit() {
		StringBuilder initials = new StringBuilder();
		for (Face face : Card.getFaces()) {
			initials.append(new Card(sheet, face, "Clubs", 0, 0, false, 0).getFaceInitial()).append(' ');
		}
		// Faces run from Ace to King, and ten is written as two digits.
		assertEquals("A 2 3 4 5 6 7 8 9 10 J Q K ", initials.toString());
		StringBuilder suits = new StringBuilder();
		for (String suit : Card.getSuits()) {
			suits.append(new Card(sheet, Card.getFaces()[0], suit, 0, 0, false, 0).getSuiteInitial());
		}
		// Suits come in the order clubs, spades, hearts, then a diamond shape.
		assertEquals("\u2663\u2660\u2665\u25C6", suits.toString());
	}

	@Test
	public void aShuffledDeckDealsFiftyTwoDistinctCardsThenNothing() {
		Deck deck = new Deck(sheet, 1, 0);
		deck.shuffle();
		Set<String> dealt = new HashSet<String>();
		for (int i = 0; i < 52; i++) {
			// toString stands for each card's identity, so 52 distinct strings mean no card was
			// dealt twice.
			dealt.add(deck.dealCard().toString());
		}
		assertEquals(52, dealt.size());
		// A 53rd deal returns null rather than throwing.
		assertNull(deck.dealCard());
	}

	@Test
	public void theNextNotDoneCardIsTheLastOneNotDone() {
		Hand hand = new Hand(3);
		Card[] cards = new Card[3];
		for (int i = 0; i < 3; i++) {
			cards[i] = new Card(sheet, Card.getFaces()[i], "Hearts", i, 2, false, 0);
			hand.addCard(cards[i]);
		}
		// The search starts from the last card added and moves backward past done cards, giving
		// null when all are done.
		assertSame(cards[2], hand.getNextNotDoneCard());
		cards[2].setDone();
		cards[1].setDone();
		assertSame(cards[0], hand.getNextNotDoneCard());
		cards[0].setDone();
		assertNull(hand.getNextNotDoneCard());
	}
}
