/*
 * Robolectric tests of MyRaterPreference's prompt schedule. Prompts treats each CanInvokeRateUs
 * call as the next launch and records the launches where it returns true. The tests check prompts
 * every tenth launch, the gaps after remind and rate clicks, and no prompts after three ratings.
 */
package com.evmemex.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRaterPreferenceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** The launches, from the next one up to last, on which the prompt shows. */
    private String Prompts(int last) {
        StringBuilder shown = new StringBuilder();
        // Numbering continues from the stored count, so repeated Prompts calls in one test pick up
        // where the last one stopped; an empty store starts at launch 1.
        long count = mContext.getSharedPreferences("apprater", 0).getLong("launchcount", 0);
        for (long launch = count + 1; launch <= last; launch++)
            if (MyRaterPreference.CanInvokeRateUs(mContext))
                shown.append(launch).append(' ');
        // Trim drops the trailing space, and no prompts gives an empty string.
        return shown.toString().trim();
    }

    @Test
    public void promptsEveryTenthLaunch() {
        assertEquals("10 20 30", Prompts(30));
    }

    @Test
    public void remindMeLaterAndRatingDoubleTheGap() {
        assertEquals("10", Prompts(10));
        MyRaterPreference.RemindMeLaterClicked(mContext);
        // After Remind me later at launch 10, the next prompts come at 20 and 40.
        assertEquals("20 40", Prompts(40));
        MyRaterPreference.RateUsClicked(mContext);
        // After a rating at launch 40, the only prompt up to launch 80 is at 80.
        assertEquals("80", Prompts(80));
    }

    @Test
    public void neverPromptsAfterThreeRatings() {
        MyRaterPreference.RateUsClicked(mContext);
        MyRaterPreference.RateUsClicked(mContext);
        assertEquals("40 80", Prompts(80));
        MyRaterPreference.RateUsClicked(mContext);
        // After the third rating there are no prompts up to launch 2000.
        assertEquals("", Prompts(2000));
    }
}
