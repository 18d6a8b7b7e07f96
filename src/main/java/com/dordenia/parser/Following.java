/*
 * Plain holder for one user row of the follow lists: name, image, the user's id and three flag
 * values, all as strings with matching getters and setters.
 */
package com.dordenia.parser;

/** One user row of the follow lists **/
public class Following
{

	/**
	 * The flags isFacebookFriends, isTwitterFriends and amIFollow are kept as strings, not
	 * booleans, so callers compare the text themselves.
	 */
	String fname, lname, image, follower_id, isFacebookFriends, isTwitterFriends, amIFollow;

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

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getFollower_id()
	{
		return follower_id;
	}

	public void setFollower_id(String follower_id)
	{
		this.follower_id = follower_id;
	}

	public String getIsFacebookFriends()
	{
		return isFacebookFriends;
	}

	public void setIsFacebookFriends(String isFacebookFriends)
	{
		this.isFacebookFriends = isFacebookFriends;
	}

	public String getIsTwitterFriends()
	{
		return isTwitterFriends;
	}

	public void setIsTwitterFriends(String isTwitterFriends)
	{
		this.isTwitterFriends = isTwitterFriends;
	}

	public String getAmIFollow()
	{
		return amIFollow;
	}

	public void setAmIFollow(String amIFollow)
	{
		this.amIFollow = amIFollow;
	}
}
