/*
 * Adapter for a list of card-back choices, with one row per name in cardBacks. The constructor
 * decodes the card sheet once. Each getView call builds a fresh row holding the name as text and
 * the matching back tile, cut from the sheet's back row with the row index as the tile column. The
 * row whose index equals cardBack gets a trailing marker, so the current choice stands out.
 */
package com.evlelor.psf;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CardBackList implements ListAdapter
{
	private Resources resources;

	private Context context;

	private static final int SPACE_X = 2;

	private static final int START_POS_X = 1;

	private static final int WIDTH = 71;

	private static final int HEIGHT = 96;

	private int cardBack;

	private Bitmap sprite;

	private CharSequence[] cardBacks;

	private Bitmap cards;

	public CardBackList( Resources resources, Context context, CharSequence[] cardBacks, int cardBack )
	{
		this.resources = resources;
		this.cardBacks = cardBacks;
		this.cardBack = cardBack;
		this.context = context;
		try
		{
			// Decoding the full sheet can exhaust memory, so on an Error a collection is requested
			// and decoding is retried once; a second failure propagates.
			cards = BitmapFactory.decodeResource( resources, R.drawable.cards );
		}
		catch ( Error error )
		{
			System.gc();
			cards = BitmapFactory.decodeResource( resources, R.drawable.cards );
		}
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public int getCount()
	{
		return cardBacks.length;
	}

	@Override
	public Object getItem( int index )
	{
		// The position itself, boxed, serves as the item, matching getItemId.
		return index;
	}

	@Override
	public long getItemId( int index )
	{
		return index;
	}

	@Override
	public int getItemViewType( int index )
	{
		return 0;
	}

	@Override
	public View getView( int index, View view, ViewGroup viewGroup )
	{
		// The recycled view argument is not reused; each call builds a new layout.
		RelativeLayout relativeLayout = new RelativeLayout( context );

		TextView textView = new TextView( context );
		// A left padding of 80 keeps the text clear of the 71-wide image added after it in the
		// same layout.
		textView.setPadding( 80, 30, 0, 0 );
		textView.setTextColor( Color.BLACK );
		textView.setTextSize( 23 );
		String cardBackName = (String) cardBacks[index];

		if ( cardBack == index )
		{
			textView.setText( cardBackName + " \u25C0" );
		}
		else
		{
			textView.setText( cardBackName );
		}

		relativeLayout.addView( textView );

		// Card backs sit in the fifth row of the sprite sheet
		sprite = Bitmap.createBitmap( cards, ( ( START_POS_X + ( WIDTH + SPACE_X ) * index ) ), ( START_POS_X + ( HEIGHT + SPACE_X ) * 4 ), WIDTH, HEIGHT );

		// The tile just cut is shown as this view's background at 71 by 96. For index 2 the tile
		// sits at x = 1 + 73 * 2 = 147 and y = 1 + 98 * 4 = 393, the same tile Card uses for back
		// 2.
		ImageView image = new ImageView( context );
		BitmapDrawable drawable = new BitmapDrawable( sprite );
		image.setBackgroundDrawable( drawable );
		
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams( WIDTH, HEIGHT );
		layoutParams.setMargins( 0, 0, 0, 0 );
		
		android.widget.RelativeLayout.LayoutParams layout = new android.widget.RelativeLayout.LayoutParams( layoutParams );
		
		relativeLayout.addView( image, layout );

		return relativeLayout;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public boolean isEnabled( int index )
	{
		return true;
	}

	@Override
	public void registerDataSetObserver( DataSetObserver dataSetObserver )
	{

	}

	@Override
	public void unregisterDataSetObserver( DataSetObserver dataSetObserver )
	{

	}
}
