package com.dordenia.comman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Helpers shared by the screens **/
public class Utils {

	/** Sets the typeface on every TextView (buttons and edit texts too) inside the group, nested groups included **/
	public static void setFont(ViewGroup group, Typeface font) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup) {
				setFont((ViewGroup) v, font);
			}
		}
	}

	/** Short toast **/
	public static void ShowTost(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** True when the device has a connected network **/
	@SuppressWarnings("deprecation")
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/** "No internet" alert; an empty message shows the usual one **/
	public static void dialog(Activity activity, String msg) {
		if (msg.equals("")) {
			msg = "Internet are not connected.";
		}
		new AlertDialog.Builder(activity)
				.setTitle("No Internet")
				.setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** Alert shown by MainActivity when a button is pressed offline **/
	public static void NullPointerAlert(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("No Internet")
				.setMessage("Internet are not connected. Check your connection and try again.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** Non-empty and in the email pattern **/
	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Six characters or more **/
	public static boolean isValidPassword(String password) {
		return password.length() >= 6;
	}

	/** Reads date in fromPattern and writes it in toPattern; "" when it cannot be read **/
	public static String convertDateStringToString(String date, String fromPattern, String toPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern).parse(date);
			return new SimpleDateFormat(toPattern).format(d);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
