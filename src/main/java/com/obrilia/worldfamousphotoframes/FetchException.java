/*
 * Checked exception that TextFetcher throws, keeping its message in a private field.
 */
package com.obrilia.worldfamousphotoframes;

public class FetchException extends Exception 
{
	private String message;
	
	
	public FetchException(String message)
	{
		this.message = message;
	}
}
