/*
 * Holds up to cardCount cards in a fixed array: addCard fills slots in order through the
 * currentCard cursor, while addCardAtIndex and removeCardByIndex set or clear a slot directly
 * without moving the cursor.
 */
package com.evlelor.psf;

import android.content.res.Resources;

public class Hand {

	private final int cardCount;
	private int currentCard;
	private boolean isDone;
	private final Card[] hand;
	private Card firstCard;
	Resources resources;
	
	public Hand( int cardCount ) {
		this.cardCount = cardCount;
		currentCard = 0;
		isDone = false;
		hand = new Card[cardCount];
	}
	
	/**
	 * Stores only if the cursor slot is empty; once the cursor reaches cardCount, the array access
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void addCard(Card c) {
		if( hand[ currentCard ] == null ) {
			hand[ currentCard++ ] = c;
		}
	}
	
	public void addCardAtIndex(Card c, int x) {
		hand[x] = c;
	}
	
	public Card getCardByIndex(int x) {
		// Indexes past the cursor give null; an index equal to the cursor is still read.
		return( x > currentCard ) ? null : ( hand[ x ] == null ) ? null : hand[ x ];
	}
	
	public int getCardCount() { return( cardCount ); }
	
	public int getLayoutHeight() {
		firstCard = null;
		try { firstCard = hand[0]; } catch( Exception e ) {}
		// Height of the card in slot 0, or 0 when that slot is empty or the hand holds no slots.
		return ( firstCard == null ) ? 0 : firstCard.getHeight();
		
	}
	
	public Card getNextNotDoneCard() {
		Card card = null;
		// Scans from the top slot down; the first pass at index cardCount is past the array end,
		// where the caught exception leaves card unchanged.
		for( int x = cardCount; x >= 0; x-- ) {
			try { card = hand[x]; } catch( Exception e ) {}
			if( card != null ) { 
				if( !card.isDone() ) {
					return card;
				}
			}
		}
		return null;
	}
	
	public int getNumCards() { return cardCount; }
	
	public boolean isDone() { return isDone; }
	
	public void removeCardByIndex(int x) {		
		hand[x] = null;
	}
	
	public void setDone() { isDone = true; }

}
