package com.dordenia.comman;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** The signed-in user, kept in preferences so it lasts between screens and starts **/
public class SessionManager {

	private static final String PREF_NAME = "OpinionOfWorldPref";

	/** The user id is kept under "email"; every screen reads it from there **/
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_COIN = "coin";
	private static final String KEY_POINT = "point";
	private static final String KEY_FNAME = "fname";
	private static final String KEY_LNAME = "lname";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_LOGIN_TYPE = "loginType";

	SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** Stores the user id, password, coins and points **/
	public void createLoginSession(String userId, String password, String coin, String point) {
		pref.edit()
				.putString(KEY_EMAIL, userId)
				.putString(KEY_PASSWORD, password)
				.putString(KEY_COIN, coin)
				.putString(KEY_POINT, point)
				.commit();
	}

	/** Stores the name, picture and how the user signed in **/
	public void storeUserDetail(String fname, String lname, String image, String loginType) {
		pref.edit()
				.putString(KEY_FNAME, fname)
				.putString(KEY_LNAME, lname)
				.putString(KEY_IMAGE, image)
				.putString(KEY_LOGIN_TYPE, loginType)
				.commit();
	}

	/** The stored values by key ("email" holds the user id) **/
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
		user.put(KEY_COIN, pref.getString(KEY_COIN, null));
		user.put(KEY_POINT, pref.getString(KEY_POINT, null));
		user.put(KEY_FNAME, pref.getString(KEY_FNAME, null));
		user.put(KEY_LNAME, pref.getString(KEY_LNAME, null));
		user.put(KEY_IMAGE, pref.getString(KEY_IMAGE, null));
		return user;
	}
}
