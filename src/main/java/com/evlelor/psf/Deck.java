/*
 * Holds deckCount full packs of Card objects, built in suit-major order from one sprite sheet, and
 * deals them by advancing currentCard through the array. shuffle reorders the whole array and
 * rewinds currentCard, so it must run before dealing to get a random order. The counts of cards
 * left and decks left are derived from currentCard.
 */
package com.evlelor.psf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Random;

public class Deck
{
	private final Bitmap cards;
	
	private static final int CARDS_PER_SUIT = 13;
	
	String[] suits = Card.getSuits();
	
	private final int NUMBER_OF_CARDS = suits.length * CARDS_PER_SUIT;
	
	private final int deckCount;
	
	protected Card[] deck;
	
	protected int currentCard;
	
	Resources resources;
	
	private final Random randomNumbers;
	
	private final int back;

	public Deck ( Bitmap cards, int deckCount, int back )
	{
		this.cards = cards;
		this.deckCount = deckCount;
		this.back = back;
		this.deck = new Card[NUMBER_OF_CARDS * deckCount];
		this.currentCard = 0;
		  
		randomNumbers = new Random ();
		
		int deckIndex = 0;

		for ( int counter = 0; counter < deckCount; counter++ )
		{
			for ( int number = 0; number < NUMBER_OF_CARDS; number++ )
			{
				// For number 27, number % 13 = 1 picks Deuce and column 1, and number / 13 = 2
				// picks Hearts and row 2.
				this.deck[deckIndex++] = new Card( cards, Card.getFaces()[number % CARDS_PER_SUIT], suits[number / CARDS_PER_SUIT], number % CARDS_PER_SUIT, number / CARDS_PER_SUIT, false, back );
			}
		}
	}
	
	public Card dealCard()
	{
		Card dealt_card = null;

		try
		{
			// Past the end the array access throws, and the exception is caught so that null is
			// returned.
			dealt_card = deck[currentCard++];
		}
		catch ( Exception e )
		{
		}

		return dealt_card;
	}
	
	public Card getCardByIndex( int index ) {
		
		Card dealt_card = null;
		
		try
		{
			dealt_card = deck[index];
		}
		catch ( Exception e )
		{
		}

		return dealt_card;
	}
	
	public String getCardsLeft()
	{
		return String.valueOf (getCardsLeftCount());
	}
	
	public int getCardsLeftCount()
	{
		return NUMBER_OF_CARDS * deckCount - currentCard;
	}
	
	public int getDecksLeftCount()
	{
		// Only whole packs count: with 2 packs and 60 cards left this gives 60 / 52 = 1.
		return getCardsLeftCount() / NUMBER_OF_CARDS;
	}
	
	public BitmapDrawable getJoker()
	{
		Bitmap sprite;
		
		try
		{
			sprite = Bitmap.createBitmap( cards, ( 877 ), ( 393 ), Card.getDefaultWidth(), Card.getDefaultHeight() );
		}
		catch ( Error e )
		{
			System.gc();
			sprite = Bitmap.createBitmap( cards, ( 877 ), ( 393 ), Card.getDefaultWidth(), Card.getDefaultHeight() );
		}

		return new BitmapDrawable( sprite );
	}
	
	public int getNumberOfCards()
	{
		return NUMBER_OF_CARDS;
	}
	
	public String getTotalCards()
	{
		return String.valueOf(getTotalCardsCount());
	}
	
	public int getTotalCardsCount()
	{
		return NUMBER_OF_CARDS * deckCount;
	}

	public Card nextCard()
	{
		// Peeks at index currentCard + 1 without advancing, and returns null when that index is
		// beyond the array.
		return ( currentCard + 1 < deck.length ) ? deck[currentCard + 1] : null;
	}

	public void shuffle()
	{
		currentCard = 0;
		int numberOfCards = NUMBER_OF_CARDS * deckCount;

		for ( int pass = 0; pass < 7; pass++ )
		{
			for ( int firstCard = 0; firstCard < numberOfCards; firstCard++ )
			{
				// Across seven passes each position swaps with a random index, and a position may
				// swap with itself.
				int secondCard = randomNumbers.nextInt( numberOfCards );
				Card tempCard = deck[firstCard];
				deck[firstCard] = deck[secondCard];
				deck[secondCard] = tempCard;
			}
		}
	}
}
