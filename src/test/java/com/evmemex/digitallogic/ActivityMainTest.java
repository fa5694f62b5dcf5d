/*
 * Robolectric tests of ActivityMain that drive it through its drawer, pager, action bar tabs,
 * search, menu and back key. They check the pages loaded, the title, the intents started, the
 * toasts shown and the preferences written. Every test calls Start or RateUsOnTenthLaunch first,
 * because the helpers read mActivity and mController. After every drawer action comes Settle,
 * since the drawer's open state is only final once its slide has run.
 */
package com.evmemex.digitallogic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.quiz.ActivityQuiz;
import com.evmemex.numberconverter.ActivityNumberConverter;
import com.evmemex.simplifier.ActivitySimplifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Scanner;

/**
 * The Config puts FindWebView in place for every WebView the activity creates, so the search tests
 * can read the query that reached findAllAsync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityMainTest.FindWebView.class)
public class ActivityMainTest {

    /** Records the last find, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class FindWebView extends ShadowWebView {
        /**
         * Stays null until a find happens; the collapse test expects it to become an empty string
         * once search is cleared.
         */
        String mFind;

        @Implementation
        protected void findAllAsync(String find) {
            mFind = find;
        }
    }

    /**
     * Asset base names in drawer order: chapter i sits at drawer row i+1, loads CHAPTERS[i].html
     * into the WebView WEBVIEWS[i], and loads CHAPTERS[i]_game.html into the game frame.
     */
    static final String[] CHAPTERS = {"number_system", "boolean_algebra", "logic_gates", "logic_simplification",
            "combo_logic", "sequential_logic", "register_counter"};
    static final int[] WEBVIEWS = {R.id.webv_number_system, R.id.webv_boolean_algebra, R.id.webv_logic_gates,
            R.id.webv_logic_simplification, R.id.webv_combo_logic, R.id.webv_sequential_logic,
            R.id.webv_register_counter};
    /**
     * Drawer rows for the tools and options. Rows 0, 8 and 13 are headers, and the chapters fill 1
     * to 7, so the list has 18 rows with EXIT last at 17.
     */
    static final int QUIZ = 9, CONVERTER = 10, SIMPLIFIER = 11, SIMULATOR = 12, RATE = 14, FEEDBACK = 15,
            ABOUT = 16, EXIT = 17;

    /**
     * Kept so that tests can send new intents and recreate the activity; Start sets both fields,
     * and recreateBringsBack refreshes mActivity afterwards.
     */
    private ActivityController<ActivityMain> mController;
    private ActivityMain mActivity;

    private ActivityMain Start() {
        // setup drives the activity through create, start and resume and makes it visible before
        // any assertion runs.
        mController = Robolectric.buildActivity(ActivityMain.class).setup();
        mActivity = mController.get();
        Settle();
        return mActivity;
    }

    /** Runs the posted work and lets the drawer finish sliding, as drawing frames do. */
    private void Settle() {
        // Moves the clock a full second so delayed posts run. computeScroll then applies the
        // drawer's slide, and the last idle runs whatever that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        mActivity.findViewById(R.id.layout_drawer).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a drawer row with its position also used as its id, passing null for the row view,
     * then settles so the drawer can close.
     */
    private void Pick(int position) {
        ((ListView) mActivity.findViewById(R.id.listv_drawer_left)).performItemClick(null, position, position);
        Settle();
    }

    private boolean DrawerOpen() {
        return ((DrawerLayout) mActivity.findViewById(R.id.layout_drawer))
                .isDrawerOpen(mActivity.findViewById(R.id.listv_drawer_left));
    }

    private String Title() {
        // String.valueOf turns a null title into the text null instead of throwing, so a mismatch
        // shows up as a failed assertion.
        return String.valueOf(mActivity.getSupportActionBar().getTitle());
    }

    private MenuItem SearchItem() throws Exception {
        // Reads the private mSearchMenuItem by reflection; renaming that field makes these tests
        // fail with NoSuchFieldException.
        Field f = ActivityMain.class.getDeclaredField("mSearchMenuItem");
        f.setAccessible(true);
        return (MenuItem) f.get(mActivity);
    }

    private static String Row(CustomDrawerAdapter adapter, int position) {
        // Inflates a fresh row with no convertView and no parent, then joins the text of each
        // visible label with a trailing bar. A header row reads Contents| and a chapter row reads
        // name|subtitle|.
        View row = adapter.getView(position, null, null);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.textv_header, R.id.textv_item_name, R.id.textv_sub_item}) {
            View view = row.findViewById(id);
            boolean shown = true;
            // A label counts as shown only if it and every ancestor up to the row are VISIBLE,
            // because a hidden wrapper hides a label that is itself visible.
            for (View v = view; v != row; v = (View) v.getParent())
                shown &= v.getVisibility() == View.VISIBLE;
            if (shown)
                text.append(((TextView) view).getText()).append('|');
        }
        return text.toString();
    }

    private Intent NextStarted() {
        // Pops the next recorded activity start, or returns null when none is left; the tools test
        // uses the null to prove that a row started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsTheOpenDrawerWithItsHeadersAndChapters() {
        Start();
        // A fresh start shows the drawer open and the app title, and the title keeps that value
        // until the drawer closes.
        assertTrue(DrawerOpen());
        assertEquals("Digital Logic", Title());
        CustomDrawerAdapter adapter = (CustomDrawerAdapter)
                ((ListView) mActivity.findViewById(R.id.listv_drawer_left)).getAdapter();
        assertEquals(18, adapter.getCount());
        assertEquals("Contents|", Row(adapter, 0));
        assertEquals("Number Systems|Bases, conversion, complements|", Row(adapter, 1));
        assertEquals("Registers and Counters|Shift registers, counters|", Row(adapter, 7));
        assertEquals("Tools|", Row(adapter, 8));
        assertEquals("Quiz|", Row(adapter, QUIZ));
        assertEquals("Options|", Row(adapter, 13));
        assertEquals("About|Version 1.0|", Row(adapter, ABOUT));
        // Row 1, the first chapter, is checked on start, and only the checked row shows its select
        // indicator.
        assertEquals(1, adapter.GetCheckedIndex());
        View checked = adapter.getView(1, null, null);
        assertEquals(View.VISIBLE, checked.findViewById(R.id.view_select_indicator).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, null).findViewById(R.id.view_select_indicator).getVisibility());

        ((DrawerLayout) mActivity.findViewById(R.id.layout_drawer)).closeDrawers();
        Settle();
        // Once the drawer closes, the title switches to the checked chapter's name, and both pager
        // pages hold that chapter's assets.
        assertEquals("Number Systems", Title());
        WebView content = (WebView) mActivity.findViewById(R.id.webv_number_system);
        assertEquals("file:///android_asset/number_system.html", shadowOf(content).getLastLoadedUrl());
        // The game WebView has no id, so it is reached as the first child of its container frame.
        WebView game = (WebView) ((ViewGroup) mActivity.findViewById(R.id.frame_common_game)).getChildAt(0);
        assertEquals("file:///android_asset/number_system_game.html", shadowOf(game).getLastLoadedUrl());
        // A search intent sent to the running activity reaches findAllAsync on the visible content
        // WebView.
        mController.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "base"));
        assertEquals("base", ((FindWebView) Shadow.extract(content)).mFind);
    }

    @Test
    public void eachChapterFillsBothPagesAndClosesTheDrawer() throws Exception {
        Start();
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.viewp_content);
        // Each pass starts on the game tab with the drawer open, so picking a chapter has to
        // refill both pages, move the pager back to content and close the drawer.
        for (int chapter = 0; chapter < 7; chapter++) {
            pager.setCurrentItem(1);
            if (!DrawerOpen()) {
                ((DrawerLayout) mActivity.findViewById(R.id.layout_drawer)).openDrawer(
                        mActivity.findViewById(R.id.listv_drawer_left));
                Settle();
            }
            Pick(chapter + 1);
            WebView content = (WebView) mActivity.findViewById(WEBVIEWS[chapter]);
            assertEquals("file:///android_asset/" + CHAPTERS[chapter] + ".html",
                    shadowOf(content).getLastLoadedUrl());
            WebView game = (WebView) ((ViewGroup) mActivity.findViewById(R.id.frame_common_game)).getChildAt(0);
            assertEquals("file:///android_asset/" + CHAPTERS[chapter] + "_game.html",
                    shadowOf(game).getLastLoadedUrl());
            assertEquals(0, pager.getCurrentItem());
            assertFalse(DrawerOpen());
            String name = Row((CustomDrawerAdapter) ((ListView) mActivity.findViewById(R.id.listv_drawer_left))
                    .getAdapter(), chapter + 1);
            // The title must equal the row's first label, which is the text before the first bar.
            assertEquals(name.substring(0, name.indexOf('|')), Title());
            for (String page : new String[] {CHAPTERS[chapter] + ".html", CHAPTERS[chapter] + "_game.html"}) {
                InputStream in = mActivity.getAssets().open(page);
                // The \A delimiter makes Scanner return the whole asset as one token, and each
                // page must contain an h2 that starts with the chapter title.
                String html = new Scanner(in).useDelimiter("\\A").next();
                assertTrue(page, html.contains("<h2>" + Title()));
            }
        }
    }

    @Test
    public void tabsAndPagerStayInStepAndSearchHidesOnTheGameTab() throws Exception {
        Start();
        Pick(1);
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.viewp_content);
        assertTrue(SearchItem().isVisible());
        // Selecting the game tab moves the pager and hides search; moving the pager back reselects
        // tab 0 and shows search again, so the tabs and the pager follow each other in both
        // directions.
        mActivity.getSupportActionBar().getTabAt(1).select();
        Settle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(SearchItem().isVisible());
        pager.setCurrentItem(0);
        Settle();
        assertEquals(0, mActivity.getSupportActionBar().getSelectedNavigationIndex());
        assertTrue(SearchItem().isVisible());
        ((DrawerLayout) mActivity.findViewById(R.id.layout_drawer)).openDrawer(
                mActivity.findViewById(R.id.listv_drawer_left));
        // An open drawer hides search even while the content tab is showing.
        Settle();
        assertFalse(SearchItem().isVisible());
    }

    @Test
    public void searchFindsInTheCurrentChapterAndCollapsingClearsIt() throws Exception {
        Start();
        Pick(3);
        // Row 3 is logic gates, so the query has to land on webv_logic_gates rather than on any
        // other chapter's WebView.
        mController.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "NAND"));
        WebView content = (WebView) mActivity.findViewById(R.id.webv_logic_gates);
        FindWebView shadow = (FindWebView) Shadow.extract(content);
        assertEquals("NAND", shadow.mFind);
        // Collapsing the search action view clears the find by passing an empty string.
        SearchItem().expandActionView();
        SearchItem().collapseActionView();
        assertEquals("", shadow.mFind);
    }

    @Test
    public void quizMenuStartsTheQuizOfTheCheckedChapter() {
        Start();
        // For drawer row 4, the quiz intent must carry chapter 16; the value is not the row
        // number.
        Pick(4);
        shadowOf(mActivity).clickMenuItem(R.id.main_activity_quiz_menu);
        Intent intent = NextStarted();
        assertEquals(ActivityQuiz.class.getName(), intent.getComponent().getClassName());
        assertEquals(16, intent.getIntExtra("chapter", 0));
    }

    @Test
    public void toolsStartTheirScreensAndTheRestDoNothing() {
        Start();
        // The quiz row itself asks for chapter 254, the same default that Start.java sends.
        Pick(QUIZ);
        Intent intent = NextStarted();
        assertEquals(ActivityQuiz.class.getName(), intent.getComponent().getClassName());
        assertEquals(254, intent.getIntExtra("chapter", 0));
        Pick(CONVERTER);
        assertEquals(ActivityNumberConverter.class.getName(), NextStarted().getComponent().getClassName());
        Pick(SIMPLIFIER);
        assertEquals(ActivitySimplifier.class.getName(), NextStarted().getComponent().getClassName());
        // Neither SIMULATOR nor ABOUT starts anything, because NextStarted is null after both, and
        // no tool row moves the check away from row 1.
        Pick(SIMULATOR);
        Pick(ABOUT);
        assertNull(NextStarted());
        assertEquals(1, ((CustomDrawerAdapter) ((ListView) mActivity.findViewById(R.id.listv_drawer_left))
                .getAdapter()).GetCheckedIndex());
    }

    @Test
    public void optionsRateFeedbackAndExit() {
        Start();
        Pick(RATE);
        Intent rate = NextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.evmemex.digitallogic", rate.getDataString());
        // Each successful rate request adds one to ratecount in the apprater preferences.
        assertEquals(1, mActivity.getSharedPreferences("apprater", 0).getLong("ratecount", 0));
        Pick(FEEDBACK);
        Intent mail = NextStarted();
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("[GoDiGi] Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi Dev, \n\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes a start fail when no activity resolves the intent. The
        // second round therefore shows the error toasts, and ratecount stays 1 because a failed
        // rate is not counted.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Pick(RATE);
        assertEquals("Problem in rating the app!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mActivity.getSharedPreferences("apprater", 0).getLong("ratecount", 0));
        Pick(FEEDBACK);
        assertEquals("Error in opening mail.", ShadowToast.getTextOfLatestToast());

        // EXIT finishes the activity right away, with no prompt.
        Pick(EXIT);
        assertTrue(mActivity.isFinishing());
    }

    /**
     * Stores a launch count of 9 before Start, which makes this the tenth launch, the one that
     * shows the rate-us popup.
     */
    private PopupWindow RateUsOnTenthLaunch() {
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launchcount", 9).commit();
        Start();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void rateUsPopupShowsOnTheTenthLaunchAndItsButtonsWork() {
        PopupWindow popup = RateUsOnTenthLaunch();
        View no = popup.getContentView().findViewById(R.id.btn_rate_us_no);
        // Both popup buttons must lay out at the same height.
        assertEquals(popup.getContentView().findViewById(R.id.btn_rate_us).getHeight(), no.getHeight());
        no.performClick();
        assertFalse(popup.isShowing());
        // No dismisses the popup and stores a launchgap of 20 in the same preferences.
        assertEquals(20, mActivity.getSharedPreferences("apprater", 0).getLong("launchgap", 0));

        // Shows the popup again by hand to test the rate button, which dismisses it and starts the
        // same market link as the RATE row.
        popup.showAtLocation(popup.getContentView(), 0, 0, 0);
        popup.getContentView().findViewById(R.id.btn_rate_us).performClick();
        assertFalse(popup.isShowing());
        assertEquals("market://details?id=com.evmemex.digitallogic", NextStarted().getDataString());
    }

    @Test
    public void backClosesPopupSearchAndDrawerThenAsksTwice() throws Exception {
        PopupWindow popup = RateUsOnTenthLaunch();
        SearchItem().expandActionView();
        // Back is handled in layers: first the popup, then the expanded search, then the open
        // drawer, and only after those the exit prompt.
        mActivity.onBackPressed();
        assertFalse(popup.isShowing());
        assertTrue(SearchItem().isActionViewExpanded());
        mActivity.onBackPressed();
        assertFalse(SearchItem().isActionViewExpanded());
        assertTrue(DrawerOpen());
        mActivity.onBackPressed();
        Settle();
        assertFalse(DrawerOpen());

        // The first back at the bottom layer toasts and keeps the activity. After 1600 ms a second
        // back only toasts again, so the double-press window is shorter than that, and two presses
        // close together finish the activity.
        mActivity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        mActivity.onBackPressed();
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void recreateBringsBackTheCheckedChapterAndItsPages() {
        Start();
        Pick(5);
        // recreate rebuilds the activity from its saved state, so mActivity has to be fetched
        // again before it is read.
        mController.recreate();
        mActivity = mController.get();
        Settle();
        assertEquals(5, ((CustomDrawerAdapter) ((ListView) mActivity.findViewById(R.id.listv_drawer_left))
                .getAdapter()).GetCheckedIndex());
        assertEquals("Combinational Logic", Title());
        assertEquals("file:///android_asset/combo_logic.html",
                shadowOf((WebView) mActivity.findViewById(R.id.webv_combo_logic)).getLastLoadedUrl());
        WebView game = (WebView) ((ViewGroup) mActivity.findViewById(R.id.frame_common_game)).getChildAt(0);
        assertEquals("file:///android_asset/combo_logic_game.html", shadowOf(game).getLastLoadedUrl());
        // Exactly one child in each container shows that FrameCommon.onViewCreated did not add a
        // first page on top of the restored one.
        assertEquals(1, ((ViewGroup) mActivity.findViewById(R.id.frame_common_content)).getChildCount());
        assertEquals(1, ((ViewGroup) mActivity.findViewById(R.id.frame_common_game)).getChildCount());
    }
}
