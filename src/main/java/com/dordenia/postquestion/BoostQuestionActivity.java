/*
 * Lets the user pick one of eight boost tiers, each a pair of day count and coin cost, and checks
 * the cost against the coin balance held in SessionManager. Picking a tier sets the shared fields
 * day and coin; checkCoin sets both back to "0" when the balance is too low. Pressing the boost
 * button computes an end date from the creation-time Calendar, fills the request fields, and posts
 * them through Loginoperation. A reply with ResponseCode "1" returns to MainActivity and writes
 * the reduced balance back into the session. onResume rereads the balance, so the shown and
 * checked balance follows any change made elsewhere.
 */
package com.dordenia.postquestion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BoostQuestionActivity extends Activity implements View.OnClickListener
{

	/**
	 * One clickable view per tier; all share the onClick handler below.
	 */
	TextView txt20,txt55,txt125,txt175,txt260,txt340,txt430,txt510,txtAvailableCoin,txtTotalCoin,txtTotalPrice;
	/**
	 * Hold the selected tier as strings; "0" means no tier is chosen, and the boost button refuses
	 * to send while coin is "0".
	 */
	String coin="0",day="0";
	boolean price3=true,price5=true,price9=true,price16=true,price27=true,
			price50=true,price70=true,price100=true;
	int totalPrice=0,totalCoin=0;
	/**
	 * Read from the session; checkCoin parses user_coin with Integer.parseInt, so it must hold
	 * digits or a NumberFormatException is thrown.
	 */
	private String que_id,user_coin;
	/**
	 * Rebuilt on each boost press and then read by Loginoperation, so Loginoperation must only run
	 * after client, params and link are set.
	 */
	AsyncHttpClient client;
	RequestParams params;
	String link;
	private String user_id;
	SessionManager session;
	Dialog pDialog = null;
	/**
	 * Hold today's date after onCreate, then are overwritten with the end date on every boost
	 * press.
	 */
	int day1,month,year;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boost_question_activity);
		
		LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_main);
		Typeface gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		// The session's "email" value is used as the user id, both as the userId post field and
		// when the session is rewritten after success.
		user_id = user.get("email");
		user_coin = user.get("coin");
		
		// Built once and made non-cancelable; the request's onStart shows it and onFinish
		// dismisses it, so it blocks the screen while a request is in flight.
		pDialog = new Dialog(BoostQuestionActivity.this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);
		
		Utils.setFont(ll_main, gidole);
		
		txt20=(TextView)findViewById(R.id.txt20);
		txt55=(TextView)findViewById(R.id.txt55);
		txt125=(TextView)findViewById(R.id.txt125);
		txt175=(TextView)findViewById(R.id.txt175);
		txt260=(TextView)findViewById(R.id.txt260);
		txt340=(TextView)findViewById(R.id.txt340);
		txt430=(TextView)findViewById(R.id.txt430);
		txt510=(TextView)findViewById(R.id.txt510);
		txtAvailableCoin=(TextView)findViewById(R.id.txtAvailableCoin);
		
		txt20.setOnClickListener(this);
		txt55.setOnClickListener(this);
		txt125.setOnClickListener(this);
		txt175.setOnClickListener(this);
		txt260.setOnClickListener(this);
		txt340.setOnClickListener(this);
		txt430.setOnClickListener(this);
		txt510.setOnClickListener(this);
		
		txtAvailableCoin.setText(user_coin);
		
		
		que_id=getIntent().getStringExtra("que_id");
		
		// c is fixed when the activity is created, not when the button is pressed, so the start
		// date and the base for the end date both come from creation time.
		final Calendar c = Calendar.getInstance();
		day1 = c.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, hence the +1; the date is built as day/month/year without
		// zero padding.
		month= c.get(Calendar.MONTH)+1;
		year= c.get(Calendar.YEAR);
		final String start_date=String.valueOf(day1)+"/"+month+"/"+year;
		Log.e("START DATE", "END DATE"+start_date);
		
		
		
		Button btn=(Button)findViewById(R.id.btnBoost);
		btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(!coin.equals("0"))
				{
					// end date is counted from the start date on every press
					Calendar endCal = (Calendar) c.clone();
					// Cloning keeps c unchanged between presses, and Calendar.add rolls over month
					// and year, so adding 3 days to day 30 of a 30-day month gives day 3 of the
					// next month.
					endCal.add(Calendar.DATE,Integer.parseInt(day));
					day1 = endCal.get(Calendar.DATE);
					month= endCal.get(Calendar.MONTH)+1;
					year= endCal.get(Calendar.YEAR);
					final String end_date=String.valueOf(day1)+"/"+month+"/"+year;
					
					
					Log.e("Question id", "III"+que_id);
					
					
					client = new AsyncHttpClient();
					params = new RequestParams();
					link = "boostQuestion.php";
					
					// Post Params
					
					params.put("userId",user_id);
					params.put("questionId", que_id);
					params.put("startdate", start_date);
					params.put("enddate", end_date);
					params.put("usedCoin",coin);

					// The request runs asynchronously; this handler returns at once and the result
					// arrives in the response callbacks.
					Loginoperation();
				}
				else
				{
					AlertDialog.Builder builder1 = new AlertDialog.Builder(BoostQuestionActivity.this);
				    builder1.setMessage("Please select day for boost your question.");
				    builder1.setCancelable(true);
				    builder1.setNegativeButton("OK",
			            new DialogInterface.OnClickListener()
				    {
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                }
			            });
				 
				    AlertDialog alert11 = builder1.create();
				    alert11.show();
				// A toast is shown as well as the alert dialog.
				Utils.ShowTost(getApplicationContext(), "Select coin");
				}
			}
		});
			
	}

	/**
	 * Resets all eight tiers to the same plain green so that only the tier highlighted afterwards
	 * stands out.
	 */
	private void setback()
	{
		txt20.setBackgroundColor(Color.parseColor("#48CB29"));
		txt55.setBackgroundColor(Color.parseColor("#48CB29"));
		txt125.setBackgroundColor(Color.parseColor("#48CB29"));
		txt175.setBackgroundColor(Color.parseColor("#48CB29"));
		txt260.setBackgroundColor(Color.parseColor("#48CB29"));
		txt340.setBackgroundColor(Color.parseColor("#48CB29"));
		txt430.setBackgroundColor(Color.parseColor("#48CB29"));
		txt510.setBackgroundColor(Color.parseColor("#48CB29"));
	}

	
	/************ BOOST REQUEST **************/
	private void Loginoperation()
	{
		// Sets a 60-second timeout and a user agent, then posts params to the web service path
		// held in link.
		client.setTimeout(60 * 1000);
		client.getHttpClient().getParams()
				.setParameter("http.useragent", "USER_AGENT_KEY_PLACEHOLDER");
		client.post("https://survey-app.example/webservice/" + link, params, new JsonHttpResponseHandler()
				{

					@Override
					public void onStart() 
					{
						// The check avoids showing the dialog a second time if it is already
						// visible.
						if (!pDialog.isShowing())
							pDialog.show();
					}

					@Override
					public void onFinish() 
					{
						pDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode,Header[] headers,JSONObject response) 
					{
						Log.e("Json Response : ", "   " + response);

						if (response != null)
						{
							try
							{
								// Only ResponseCode "1" leads anywhere; any other code, or a reply
								// without that key (caught as JSONException), leaves the user on
								// this screen with nothing shown.
								if (response.getString("ResponseCode").equals("1"))
								{
									Intent i=new Intent(getApplicationContext(), MainActivity.class);
									// Together these flags clear the back stack, so MainActivity
									// opens fresh on its "popular" screen and Back does not return
									// here.
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									i.putExtra("screen", "popular");
									startActivity(i);
									finish();
									
									HashMap<String, String> user = session.getUserDetails();
									
									String pass = user.get("password");
									String coin1 = user.get("coin");
									String point = user.get("point");
									// finish() does not stop this method, so the balance update
									// below still runs. The cost is the current coin field taken
									// from the stored balance, e.g. 300 stored minus the 125 tier
									// leaves 175.
									int new_coin=Integer.parseInt(coin1)-Integer.parseInt(coin);
									
									// store the reduced coin balance
									session.createLoginSession(user_id, pass, String.valueOf(new_coin), point);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable)
					{
						// Failures are only logged; onFinish still dismisses the dialog and the
						// selection stays as it was.
						Log.e("onFailure", "responseString" + responseString);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse)
					{
						Log.e("onFailure", "errorResponse" + errorResponse);

					}
				});
	}
	
	@Override
	public void onClick(View v)
	{
		// Each case pairs days with cost (1→20, 3→55, 7→125, 10→175, 15→260, 20→340, 25→430,
		// 30→510), highlights that tier after clearing the others, then has checkCoin confirm the
		// balance covers it.
		switch (v.getId()) 
		{
			case R.id.txt20:
					setback();
					day="1";
					coin="20";
					txt20.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
			case R.id.txt55:
					setback();
					day="3";
					coin="55";
					txt55.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
			case R.id.txt125:
					setback();
					day="7";
					coin="125";
					txt125.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
			case R.id.txt175:
					setback();
					day="10";
					coin="175";
					txt175.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
			case R.id.txt260:
					setback();
					day="15";
					coin="260";
					txt260.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
			case R.id.txt340:
					setback();
					day="20";
					coin="340";
					txt340.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
			case R.id.txt430:
					setback();
					day="25";
					coin="430";
					txt430.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
			case R.id.txt510:
					setback();
					day="30";
					coin="510";
					txt510.setBackgroundResource(R.drawable.btn_check);
					checkCoin(coin);
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Rereads the balance each time the screen comes to the foreground, for example after
		// PaypalActivity, which checkCoin may open.
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		user_coin = user.get("coin");
		
		txtAvailableCoin.setText(user_coin);
	}
	
	/**
	 * Compares the tier cost with the stored balance; a cost equal to the balance is allowed. With
	 * a balance of 100, picking the 125 tier fails the check, so the selection is reset and the
	 * highlight cleared.
	 */
	private void checkCoin(String coin2)
	{
		int coin1=Integer.parseInt(coin2);
		int avcoin=Integer.parseInt(user_coin);
		if(coin1 > avcoin)
		{
			day="0";
			coin="0";
			setback();
			
			
			
			AlertDialog.Builder builder1 = new AlertDialog.Builder(BoostQuestionActivity.this);
		    builder1.setMessage("You don't have enough coins to BOOST questions. Click here to get more coins.");
		    builder1.setCancelable(true);
		    builder1.setNegativeButton("OK",
	            new DialogInterface.OnClickListener()
		    {
		                public void onClick(DialogInterface dialog, int id) {
		                
		                	// The OK button opens PaypalActivity and then closes the dialog; the
		                	// selection stays reset to "0".
		                	Intent paypal=new Intent(getApplicationContext(),PaypalActivity.class);
		                	startActivity(paypal);
		                    
		                    dialog.cancel();
		                }
		            });
		 
		    AlertDialog alert11 = builder1.create();
		    alert11.show();
			
		 
		}
	}
}
