package com.dordenia.comman;

/** Ids shared between screens **/
public class StaticData {

	/** The signed-in user **/
	public static String user_id = "";

	/** The user whose profile is opened **/
	public static String friends_id = "";
}
