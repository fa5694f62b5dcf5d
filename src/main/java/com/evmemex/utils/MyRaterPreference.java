package com.evmemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the launch count, the prompt gap and the rate clicks in the "apprater" preferences.
 */
public class MyRaterPreference {
	private static final String PREF_NAME = "apprater";
	private static final String LAUNCH_COUNT = "launchcount";
	private static final String LAUNCH_GAP = "launchgap";
	private static final String RATE_COUNT = "ratecount";
	private static final String DONT_SHOW = "dontshow";

	private static final long RATE_LIMIT = 3;		// rate clicks after which the prompt is no longer shown
	private static final long LAUNCHES_TO_PROMPT = 10;
	
	/**
	 * Every call counts as one launch and writes it, so call this once per launch.
	 */
	public static boolean CanInvokeRateUs(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Once DONT_SHOW is set, launches are no longer counted.
        if (prefs.getBoolean(DONT_SHOW, false)) {
        	return false;
        }
        
		SharedPreferences.Editor editor = prefs.edit();

		// with launch_gap = 10 it will pop up at 10, 20, 30, 40 ...
		long launch_gap  = prefs.getLong(LAUNCH_GAP, LAUNCHES_TO_PROMPT); // for the first time gap = 10
		
		long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		editor.putLong(LAUNCH_COUNT, launch_count);
		// The count keeps growing across gap changes. With the gap doubled to 20 after launch 10,
		// the next prompt comes at 20, then 40.
		boolean show = ( launch_count >= LAUNCHES_TO_PROMPT ) && ( launch_count % launch_gap == 0); 
		editor.commit();
		
		return show;
	}
	
	public static void RemindMeLaterClicked (Context context){
		final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Just increase gap so that this reminder appears at later point of time
		long launch_gap  = prefs.getLong(LAUNCH_GAP, LAUNCHES_TO_PROMPT); // for the first time gap = 10
		// Gaps grow 10, 20, 40, 80 with each reminder.
		long next_gap = launch_gap * 2;					    // double the gap between prompts
		editor.putLong(LAUNCH_GAP, next_gap);
		editor.commit();
	}
	
	public static void RateUsClicked (Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// total number of times the user has clicked rate.
		long rate_count = prefs.getLong(RATE_COUNT, 0) + 1;
		editor.putLong(RATE_COUNT, rate_count);
		
		// increase gap so that this reminder appears at later point of time
		long launch_gap  = prefs.getLong(LAUNCH_GAP, LAUNCHES_TO_PROMPT); 
		long next_gap = launch_gap * 2;					  
		editor.putLong(LAUNCH_GAP, next_gap);
		
		// once rate has been clicked 3 or more times, no need to pop up
		if ( rate_count >=  RATE_LIMIT )
			editor.putBoolean(DONT_SHOW, true);
		
		editor.commit();
	}
}
