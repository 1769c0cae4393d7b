/*
 * Keeps the signed-in user's id and a list of that user plus friends, and sends score uploads and
 * ranking requests to Parse cloud functions. Ranking results go back to native code through the
 * native callback methods. The static entry points all forward to the most recently constructed
 * instance, so a ParseRank must be built first. setUserId must come before addNewFriend, and
 * uploads and rank requests do nothing until a user id is set; clean resets that state.
 */
package com.brivino;

import android.app.Activity;

import com.brivino.bearbubble.CldComm;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParseRank {

	/**
	 * Set by each constructor call, so the static wrappers act on the most recently created
	 * instance; ParseUtil.initParseUtil creates one.
	 */
	public static ParseRank sParseRank;
	public Activity mActivity = null;
	public String mUserId = null;
	/**
	 * Holds the user's own id at index 0, then each friend id as a decimal string in the order
	 * added; it is sent as the "userList" parameter of both rank requests.
	 */
	public List<String> mIdList = null;
	
	public ParseRank(Activity activity)
	{
		mActivity = activity;
		sParseRank = this;
	}
	
	/**
	 * Runs a fixed sequence against the cloud: set a user, add three friends, then ask for level 2
	 * ranks starting at 0 with 100 rows. If a user id is already set, the set step is skipped and
	 * the friends are appended to the existing list.
	 */
	public void test()
	{
		CldComm.debugToast("parse rank test");
		setUserId_(539357132869475L);
		addNewFriend_(111657885839838L);
		addNewFriend_(10206631308166610L);
		addNewFriend_(107657876232122L);
		requestRank_(2, 0, 100);
	}
	
	/**
	 * Clearing both fields makes uploads and rank requests return early and lets setUserId_ accept
	 * a new id.
	 */
	public void clean_()
	{
		mUserId = null;
		mIdList = null;
		CldComm.debugToast("Parse rank clean");
	}
	
	public static void clean()
	{
		sParseRank.clean_();
	}
	
	public void setUserId_(long userid)
	{
		// The first id wins; later calls are ignored until clean_ runs, so the friend list built
		// for that user is kept.
		if (mUserId != null)
			return;
		
		mUserId = Long.toString(userid);
		// Starts a new list, so friends added under a previous user are dropped once clean_ has
		// run.
		mIdList = new ArrayList<String>();
		mIdList.add(mUserId);
		CldComm.debugToast("Parse rank set user: " + userid);
	}
	
	public static void setUserId(long userid)
	{
		sParseRank.setUserId_(userid);
	}
	
	public void addNewFriend_(long friendId)
	{
		// Needs setUserId_ to have created the list first. Ids are not de-duplicated, so adding
		// the same friend twice sends it twice in "userList".
		mIdList.add(Long.toString(friendId));
		CldComm.debugToast("Parse rank add friend: " + friendId);
	}
	
	public static void addNewFriend(long friendId)
	{
		sParseRank.addNewFriend_(friendId);
	}
	
	public void newScore_(int level, int score, int star)
	{
		// Without a user there is no "userid" to attach, so the upload is skipped with no
		// callback.
		if (mUserId == null || mIdList == null)
			return;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("level", level);
    	params.put("score", score);
    	params.put("star", star);
    	params.put("userid", mUserId);
    	// Fire-and-forget: a failed upload is not retried or reported to native code; only success
    	// shows a debug toast.
    	ParseCloud.callFunctionInBackground("newScore", params, new FunctionCallback<String>(){

			@Override
			public void done(String result, ParseException e) {
				if (e == null)
				{
					CldComm.debugToast("upload new score ok");
				}
				
			}
    		
    	});
	}
	
	public static void newScore(int level, int score, int star)
	{
		sParseRank.newScore_(level, score, star);
	}
	
	/**
	 * Native code supplies the stored score and star count for a given level number.
	 */
	public static native int callbackGetScore(int level);
	public static native int callbackGetStar(int level);
	
	public void syncScore_(int maxLevel)
	{
		if (mUserId == null || mIdList == null)
			return;
		
		List<Integer> scoreList = new ArrayList<Integer>();
		// Covers levels 1 to maxLevel - 1. For maxLevel 5, this makes four entries, levels 1 to 4,
		// with level 1 at index 0. If maxLevel is 1 or less, both lists are empty but are still
		// uploaded.
		for(int i = 1; i < maxLevel; i++)
		{
			int score = callbackGetScore(i);
			scoreList.add(score);
		}
		
		List<Integer> starList = new ArrayList<Integer>();
		for(int nStar = 1; nStar < maxLevel; nStar++)
		{
			int star = callbackGetStar(nStar);
			starList.add(star);
		}
		
		// scoreList and starList are parallel: entry i of each belongs to level i + 1.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", mUserId);
		params.put("scoreList", scoreList);
		params.put("starList", starList);
		ParseCloud.callFunctionInBackground("newScoreForBatch", params, new FunctionCallback<String>(){

			@Override
			public void done(String result, ParseException e) {
				if (e == null)
				{
					CldComm.debugToast("upload new score of batch ok");
				}
			}
			
		});
	}
	
	public static void syncScore(int maxLevel)
	{
		sParseRank.syncScore_(maxLevel);
	}
	
	public static native void callbackRankResult(String result);
	
	public void requestRank_(int level, int startId, int fetchNum)
	{		
		if (mUserId == null || mIdList == null)
			return;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userList", mIdList);
		params.put("level", level);
		params.put("startId", startId);
		params.put("fetchNum", fetchNum);
    	// On success the JSON string is handed to native code directly from the Parse callback,
    	// not queued to the GL thread as ParseUtil does. On failure native code gets nothing.
    	ParseCloud.callFunctionInBackground("rank", params, new FunctionCallback<String>() {

			@Override
			public void done(String result, ParseException e) {
				if (e == null)
				{
					callbackRankResult(result);
					CldComm.debugToast(result);
				}
			}
    		
    	});
	}
	
	/**
	 * Defaults to the first page of 100 rows, starting at 0.
	 */
	public static void requestRank(int level)
	{
		sParseRank.requestRank_(level, 0, 100);
	}
	
	public static void requestRank(int level, int startId, int fetchNum)
	{
		sParseRank.requestRank_(level, startId, fetchNum);
	}
	
	public static native void callbackLevelRankResult(String result);
	
	/**
	 * Same flow as requestRank_ but with no level parameter, and the result goes to
	 * callbackLevelRankResult.
	 */
	public void requestLevelRank_(int startId, int fetchNum)
	{
		if (mUserId == null || mIdList == null)
			return;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userList", mIdList);
		params.put("startId", startId);
		params.put("fetchNum", fetchNum);
    	ParseCloud.callFunctionInBackground("levelRank", params, new FunctionCallback<String>() {

			@Override
			public void done(String result, ParseException e) {
				if (e == null)
				{
					callbackLevelRankResult(result);
					CldComm.debugToast(result);
				}
				
			}
    		
    	});
	}

	public static void requestLevelRank()
	{
		sParseRank.requestLevelRank_(0, 100);
	}
	
	public static void requestLevelRank(int startId, int fetchNum)
	{
		sParseRank.requestLevelRank_(startId, fetchNum);
	}
}
