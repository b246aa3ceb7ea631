/*
 * Adapts an array of colour names to list rows, one row per array entry, each a black text view
 * showing the name. The row whose position equals the chosen index gets a left-pointing triangle
 * after the name; for example, with a chosen index of 2, row 2 reads "Blue ◀".
 */
package com.evlelor.psf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter showing each background colour's name, marking the current choice with an arrow.
 */
public class BackgroundsList extends BaseAdapter
{
	private Context context;

	private CharSequence[] bgColors;

	/**
	 * Chosen position in bgColors, not a colour value; it is compared with each row's position.
	 */
	private int bgColor;

	public BackgroundsList( Context context, CharSequence[] bgColors, int bgColor )
	{
		this.context = context;
		this.bgColors = bgColors;
		this.bgColor = bgColor;
	}

	@Override
	public int getCount()
	{
		return bgColors.length;
	}

	@Override
	public Object getItem( int index )
	{
		// Returns the position itself, not the name.
		return index;
	}

	@Override
	public long getItemId( int index )
	{
		return index;
	}

	@Override
	public View getView( int index, View view, ViewGroup viewGroup )
	{
		TextView textView = new TextView( context );
		textView.setPadding( 10, 15, 0, 15 );
		textView.setTextColor( Color.BLACK );
		textView.setTextSize( 23 );
		// The cast requires every entry to be a String, or a ClassCastException is thrown.
		String bgColorName = (String) bgColors[index];

		// No row is marked when the chosen index is outside the array.
		if ( bgColor == index )
		{
			textView.setText( bgColorName + " \u25C0" );
		}
		else
		{
			textView.setText( bgColorName );
		}

		return textView;
	}
}
