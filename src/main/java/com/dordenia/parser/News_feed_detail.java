/*
 * Holds one record of text values (a question, two separate sets of five answers, two comment
 * texts with their usernames, a total, two dates and user profile data) behind plain getter and
 * setter pairs with no logic between them. Every field is a String that starts as null, and each
 * getter returns whatever its setter last stored, unchanged and unchecked. The fields are
 * package-private, so code in the same package can also read or write them directly, bypassing the
 * accessors.
 */
package com.dordenia.parser;

public class News_feed_detail
{

	/**
	 * All fields share the String type, so counts, flags and dates are stored as text, and a
	 * caller that needs numbers or booleans must parse them and handle null. The answer1 to
	 * answer5 fields are independent of surveyquestion_answer1 to surveyquestion_answer5; setting
	 * one set never changes the other.
	 */
	String answer5,answer2,answer1,answer3,answer4,
	surveyquestion_id,
	surveyquestion_category_id,
	surveyquestion_questiontype_id,
	surveyquestion_question,
	surveyquestion_hashtags,
	surveyquestion_answer1,
	surveyquestion_answer2,
	surveyquestion_answer3,
	surveyquestion_answer4,
	surveyquestion_answer5,
	surveyquestion_user_id,
	surveyquestion_image,
	surveyquestion_isBoost,
	surveyquestion_isactive,


	surveyquestion_comment_description1,
	surveyquestion_comment_description2,
	comment_username1,
	comment_username2,
	
	
	
	total_answer,start_date,end_date,user_profilepic,user_name;
	
	

	/**
	 * Dates are kept exactly as given, with no format enforced here, so the stored text must
	 * already be in whatever format its readers expect.
	 */
	public String getStart_date()
    {
        return start_date;
    }

    public void setStart_date(String start_date)
    {
        this.start_date = start_date;
    }

    public String getEnd_date()
    {
        return end_date;
    }

    public void setEnd_date(String end_date)
    {
        this.end_date = end_date;
    }

    public String getUser_profilepic()
	{
		return user_profilepic;
	}

	public void setUser_profilepic(String user_profilepic)
	{
		this.user_profilepic = user_profilepic;
	}

	/**
	 * This getter sits apart from its setter further down the class; member order has no effect on
	 * behaviour.
	 */
	public String getSurveyquestion_comment_description2()
	{
		return surveyquestion_comment_description2;
	}

	
	
	public String getComment_username1()
	{
		return comment_username1;
	}

	public void setComment_username1(String comment_username1)
	{
		this.comment_username1 = comment_username1;
	}

	public String getComment_username2()
	{
		return comment_username2;
	}

	public void setComment_username2(String comment_username2)
	{
		this.comment_username2 = comment_username2;
	}

	public void setSurveyquestion_comment_description2(String surveyquestion_comment_description2)
	{
		this.surveyquestion_comment_description2 = surveyquestion_comment_description2;
	}

	/**
	 * Nothing links the two comment descriptions to the two comment usernames; all four are stored
	 * independently, so keeping each description matched with its username is up to the caller.
	 */
	public String getSurveyquestion_comment_description1()
	{
		return surveyquestion_comment_description1;
	}

	public void setSurveyquestion_comment_description1(String surveyquestion_comment_description1)
	{
		this.surveyquestion_comment_description1 = surveyquestion_comment_description1;
	}

	/**
	 * The total is text, so arithmetic needs Integer.parseInt, which throws NumberFormatException
	 * both when the field was never set (null) and when it holds non-digit text.
	 */
	public String getTotal_answer()
	{
		return total_answer;
	}

	public void setTotal_answer(String total_answer)
	{
		this.total_answer = total_answer;
	}

	public String getAnswer1()
	{
		return answer1;
	}

	public void setAnswer1(String answer1)
	{
		this.answer1 = answer1;
	}

	public String getAnswer2()
	{
		return answer2;
	}

	public void setAnswer2(String answer2)
	{
		this.answer2 = answer2;
	}

	public String getAnswer3()
	{
		return answer3;
	}

	public void setAnswer3(String answer3)
	{
		this.answer3 = answer3;
	}

	public String getAnswer4()
	{
		return answer4;
	}

	public void setAnswer4(String answer4)
	{
		this.answer4 = answer4;
	}

	public String getAnswer5()
	{
		return answer5;
	}

	public void setAnswer5(String answer5)
	{
		this.answer5 = answer5;
	}

	public String getUser_name()
	{
		return user_name;
	}

	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}

	/**
	 * IDs are stored with no trimming or validation; an empty string and null stay distinct
	 * values.
	 */
	public String getSurveyquestion_id()
	{
		return surveyquestion_id;
	}

	public void setSurveyquestion_id(String surveyquestion_id)
	{
		this.surveyquestion_id = surveyquestion_id;
	}

	public String getSurveyquestion_category_id()
	{
		return surveyquestion_category_id;
	}

	public void setSurveyquestion_category_id(String surveyquestion_category_id)
	{
		this.surveyquestion_category_id = surveyquestion_category_id;
	}

	public String getSurveyquestion_questiontype_id()
	{
		return surveyquestion_questiontype_id;
	}

	public void setSurveyquestion_questiontype_id(
			String surveyquestion_questiontype_id)
	{
		this.surveyquestion_questiontype_id = surveyquestion_questiontype_id;
	}

	public String getSurveyquestion_question()
	{
		return surveyquestion_question;
	}

	public void setSurveyquestion_question(String surveyquestion_question)
	{
		this.surveyquestion_question = surveyquestion_question;
	}

	public String getSurveyquestion_hashtags()
	{
		return surveyquestion_hashtags;
	}

	public void setSurveyquestion_hashtags(String surveyquestion_hashtags)
	{
		this.surveyquestion_hashtags = surveyquestion_hashtags;
	}

	public String getSurveyquestion_answer1()
	{
		return surveyquestion_answer1;
	}

	public void setSurveyquestion_answer1(String surveyquestion_answer1)
	{
		this.surveyquestion_answer1 = surveyquestion_answer1;
	}

	public String getSurveyquestion_answer2()
	{
		return surveyquestion_answer2;
	}

	public void setSurveyquestion_answer2(String surveyquestion_answer2)
	{
		this.surveyquestion_answer2 = surveyquestion_answer2;
	}

	public String getSurveyquestion_answer3()
	{
		return surveyquestion_answer3;
	}

	public void setSurveyquestion_answer3(String surveyquestion_answer3)
	{
		this.surveyquestion_answer3 = surveyquestion_answer3;
	}

	public String getSurveyquestion_answer4()
	{
		return surveyquestion_answer4;
	}

	public void setSurveyquestion_answer4(String surveyquestion_answer4)
	{
		this.surveyquestion_answer4 = surveyquestion_answer4;
	}

	public String getSurveyquestion_answer5()
	{
		return surveyquestion_answer5;
	}

	public void setSurveyquestion_answer5(String surveyquestion_answer5)
	{
		this.surveyquestion_answer5 = surveyquestion_answer5;
	}

	public String getSurveyquestion_user_id()
	{
		return surveyquestion_user_id;
	}

	public void setSurveyquestion_user_id(String surveyquestion_user_id)
	{
		this.surveyquestion_user_id = surveyquestion_user_id;
	}

	public String getSurveyquestion_image()
	{
		return surveyquestion_image;
	}

	public void setSurveyquestion_image(String surveyquestion_image)
	{
		this.surveyquestion_image = surveyquestion_image;
	}

	/**
	 * These flags are strings, not booleans, and the class gives their values no meaning; callers
	 * must compare with equals against the exact text the source supplies, and null means the
	 * field was never set.
	 */
	public String getSurveyquestion_isBoost()
	{
		return surveyquestion_isBoost;
	}

	public void setSurveyquestion_isBoost(String surveyquestion_isBoost)
	{
		this.surveyquestion_isBoost = surveyquestion_isBoost;
	}

	public String getSurveyquestion_isactive()
	{
		return surveyquestion_isactive;
	}

	public void setSurveyquestion_isactive(String surveyquestion_isactive)
	{
		this.surveyquestion_isactive = surveyquestion_isactive;
	}

}
