/*
 * Plain holder for one event row: image, message, date and time strings, set and read with no
 * checks or conversion.
 */
package com.dordenia.parser;

/** One event row of UserActivityScreen **/
public class ActivityDetail
{

	/**
	 * All four values are kept as the strings they are given.
	 */
	String image, message, date, time;

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}
}
