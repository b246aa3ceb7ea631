/*
 * Represents one playing card by its face, its suit, its column and row on a shared sprite sheet,
 * and the sheet column of its back. getDrawable cuts a 71 by 96 tile from that sheet. While the
 * card is face up it cuts the tile at posX, posY; while face down it cuts the back tile in row 4,
 * so turning the card only changes which tile is cut. A separate done flag starts false and
 * changes only through setDone and unsetDone.
 */
package com.evlelor.psf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class Card
{
	private final Bitmap cards;
	
	/**
	 * Tiles are WIDTH wide with SPACE_X between them after a START_POS_X offset, so column c
	 * starts at x = 1 + 73c, and row r likewise starts at y = 1 + 98r.
	 */
	private static final int WIDTH = 71;
	
	private static final int HEIGHT = 96;
	
	private static final int SPACE_X = 2;
	
	private static final int SPACE_Y = 2;
	
	private static final int START_POS_X = 1;
	
	private static final int START_POS_Y = 1;
	
	private final Face face;
	
	private final String suit;
	
	private final int posX;
	
	private final int posY;
	
	private boolean faceDown;
	
	private boolean done;
	
	private final int back;

	public static int getDefaultHeight()
	{
		return HEIGHT;
	}

	public static int getDefaultWidth()
	{
		return WIDTH;
	}
	
	/**
	 * A new array is built on each call. The array index is the sheet column that Deck assigns,
	 * while the value ranks Deuce lowest at 1 and Ace highest at 13.
	 */
	public static Face[] getFaces()
	{
		return new Face[] { 
			new Face( "Ace", 13 ), 
			new Face( "Deuce", 1 ), 
			new Face( "Three", 2 ), 
			new Face( "Four", 3 ), 
			new Face( "Five", 4 ), 
			new Face( "Six", 5 ), 
			new Face( "Seven", 6 ), 
			new Face( "Eight", 7 ), 
			new Face( "Nine", 8 ), 
			new Face( "Ten", 9 ), 
			new Face( "Jack", 10 ), 
			new Face( "Queen", 11 ), 
			new Face( "King", 12 ) 
			};
	}

	public static String[] getSuits()
	{
		return new String[] { "Clubs", "Spades", "Hearts", "Diamonds" };
	}

	public Card( Bitmap cards, Face face, String suit, int posX, int posY, boolean faceDown, int back )
	{
		this.cards = cards;
		this.face = face;
		this.suit = suit;
		this.posX = posX;
		this.posY = posY;
		this.faceDown = faceDown;
		this.back = back;
		this.done = false;
	}
		
	public BitmapDrawable getDrawable()
	{
		Bitmap sprite; 
		
		if ( isFaceDown() )
		{
			// Card backs sit in the fifth row of the sprite sheet
			try
			{
				// For back 3 this cuts at x = 1 + 73 * 3 = 220 and y = 1 + 98 * 4 = 393.
				sprite = Bitmap.createBitmap( cards, ( ( START_POS_X + ( WIDTH + SPACE_X ) * back ) ), ( START_POS_Y + ( HEIGHT + SPACE_Y ) * 4 ), WIDTH, HEIGHT );
			}
			catch ( Error error )
			{
				// Bitmap allocation can throw an Error such as OutOfMemoryError, so a collection
				// is requested and the crop is retried once; a second failure propagates to the
				// caller.
				System.gc();
				sprite = Bitmap.createBitmap( cards, ( ( START_POS_X + ( WIDTH + SPACE_X ) * back ) ), ( START_POS_Y + ( HEIGHT + SPACE_Y ) * 4 ), WIDTH, HEIGHT );
			}
			
		}
		else
		{
			try
			{
				sprite = Bitmap.createBitmap( cards, ( ( START_POS_X + ( WIDTH + SPACE_X ) * posX ) ), ( START_POS_Y + ( HEIGHT + SPACE_Y ) * posY ), WIDTH, HEIGHT );
			}
			catch ( Error error )
			{
				System.gc();
				sprite = Bitmap.createBitmap( cards, ( ( START_POS_X + ( WIDTH + SPACE_X ) * posX ) ), ( START_POS_Y + ( HEIGHT + SPACE_Y ) * posY ), WIDTH, HEIGHT );
			}
			
		}
		
		return new BitmapDrawable( sprite );
	}

	public Face getFace()
	{
		return face;
	}

	public String getFaceInitial()
	{
		String name = getFaceName();
		String initialName = "";

		// Names are matched by substring, so Ace and the picture cards use their first letter. Any
		// name that matches no branch, Ten included, falls through to 10.
		if ( name.contains( "Ace" ) || name.contains( "King" ) || name.contains( "Queen" ) || name.contains( "Jack" ) )
		{
			initialName = name.substring( 0, 1 );
		}
		else if ( name.contains( "Deuce" ) )
		{
			initialName = "2";
		}
		else if ( name.contains( "Three" ) )
		{
			initialName = "3";
		}
		else if ( name.contains( "Four" ) )
		{
			initialName = "4";
		}
		else if ( name.contains( "Five" ) )
		{
			initialName = "5";
		}
		else if ( name.contains( "Six" ) )
		{
			initialName = "6";
		}
		else if ( name.contains( "Seven" ) )
		{
			initialName = "7";
		}
		else if ( name.contains( "Eight" ) )
		{
			initialName = "8";
		}
		else if ( name.contains( "Nine" ) )
		{
			initialName = "9";
		}
		else
		{
			initialName = "10";
		}

		return initialName;
	}

	public String getFaceName()
	{
		return face.getName();
	}
	
	public int getFaceValue()
	{
		return face.getValue();
	}
	
	public int getHeight()
	{
		return getDefaultHeight();
	}
	
	public String getSuit()
	{
		return suit;
	}

	public String getSuiteInitial()
	{
		String initialSuit;

		// Any suit that is not Clubs, Spades or Hearts gets the last symbol, not only Diamonds.
		if ( suit.contains( "Clubs" ) )
		{
			initialSuit = "\u2663";
		}
		else if ( suit.contains( "Spades" ) )
		{
			initialSuit = "\u2660";
		}
		else if ( suit.contains( "Hearts" ) )
		{
			initialSuit = "\u2665";
		}
		else
		{
			initialSuit = "\u25C6";
		}

		return initialSuit;
	}

	public int getWidth()
	{
		return getDefaultWidth();
	}
	
	public boolean isDone()
	{
		return done;
	}
	
	public boolean isFaceDown()
	{
		return faceDown;
	}
	
	public void setDone()
	{
		done = true;
	}
	
	@Override
	public String toString()
	{
		return face.getName() + " of " + suit;
	}
	
	public void turnFaceDown()
	{
		faceDown = true;
	}
	
	public void turnFaceUp()
	{
		faceDown = false;
	}
	
	public void unsetDone()
	{
		done = false;
	}
}
