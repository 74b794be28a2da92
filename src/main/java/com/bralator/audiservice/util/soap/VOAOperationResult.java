/*
 * Generic holder whose public Result field carries one value of type T.
 */
package com.bralator.audiservice.util.soap;

	public class VOAOperationResult<T> {
	    public T Result;
	    public VOAOperationResult()
	    {
	    	
	    }
	}
