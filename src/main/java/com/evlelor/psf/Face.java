/*
 * Pairs a display name with an integer rank; there are no setters, so both stay as constructed.
 */
package com.evlelor.psf;

public class Face
{
	private String name;
	
	private int value;

	public Face( String name, int value )
	{
		this.name = name;
		this.value = value;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getValue()
	{
		return value;
	}
}
