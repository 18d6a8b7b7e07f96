/*
 * Plain holder for one comment row: the writer's first and last name, the comment text and an
 * image value, all as strings.
 */
package com.dordenia.parser;

/** One comment row of CommentActivity **/
public class CommentData
{

	/**
	 * Values are stored as given, with no checks or trimming.
	 */
	String fname, lname, comment, image;

	public String getFname()
	{
		return fname;
	}

	public void setFname(String fname)
	{
		this.fname = fname;
	}

	public String getLname()
	{
		return lname;
	}

	public void setLname(String lname)
	{
		this.lname = lname;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}
}
