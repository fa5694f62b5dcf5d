/*
 * A test entry point that launches, in Robolectric, the activity named by the activity system
 * property under com.evmemex. It passes the chapter property as an extra, then prints the action
 * bar title and every visible non-empty TextView in view-tree order.
 */
package com.evmemex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts one activity in Robolectric and prints its first screen:
 * mvn -q test -Dtest=Start [-Dactivity=quiz.ActivityQuiz -Dchapter=254]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "digitallogic.ActivityMain");
        // asSubclass makes any name that is not an ActionBarActivity fail here with a
        // ClassCastException, before anything is launched.
        Class<? extends ActionBarActivity> screen =
                Class.forName("com.evmemex." + name).asSubclass(ActionBarActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("chapter", Integer.getInteger("chapter", 254));
        ActionBarActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Drains the main looper so that posted work has run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        Print(activity.getWindow().getDecorView());
    }

    private static void Print(View view) {
        // Returning before the children are visited means a hidden view's whole subtree is
        // skipped, not just the view itself.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) Print(((ViewGroup) view).getChildAt(i));
    }
}
