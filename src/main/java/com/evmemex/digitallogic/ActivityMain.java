/*
 * Runs the app's main screen: a navigation drawer lists seven digital-logic topics, then tools and
 * options, and a tabbed ViewPager shows the chosen topic's content and game fragments in two
 * shared frames. onCreate builds the views and helpers, fills mDataList, then wires the adapters
 * and listeners. Drawer clicks go through DrawerItemClickListener to SelectItem, which updates the
 * checked row and title and then runs that row's callback. The drawer adapter's checked index is
 * shared state: search, the quiz menu, the saved-state bundle and drawer scrolling all read it.
 * Back presses close any open overlay first, and the app exits only on a second press within 1.5
 * seconds.
 */
package com.evmemex.digitallogic;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evmemex.numberconverter.ActivityNumberConverter;
import com.evmemex.quiz.ActivityQuiz;
import com.evmemex.simplifier.ActivitySimplifier;
import com.evmemex.utils.MyPopupWindow;
import com.evmemex.utils.MyRaterPreference;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends ActionBarActivity
{
	/**
	 * Bundle key under which onSaveInstanceState stores the checked drawer position and onCreate
	 * reads it back, defaulting to 1.
	 */
	private static final String SELECTED_DRAWER_MENU = "selected_drawer_menu";

	// ===== Interfaces ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== //
	public interface ItemClickCallBackFunction
	{
		/**
		 * Action run when a drawer row is chosen; every CustomDrawerItem built below carries one,
		 * and SelectItem calls it.
		 */
		public void invoke();
	}
	// ===== Class Variables ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== //
	private SearchView mSearchView;
	/**
	 * Built in InitializeStuffs, shown after a delay by ProcessRateUS, and dismissed by
	 * OnRateUsClick or the back key.
	 */
	private MyPopupWindow mPopupWinRateUS;
	private FragmentManager mFragmentMgr;

	/**
	 * These two frames are handed to ViewPagerAdapter once; each topic callback swaps their child
	 * fragments instead of replacing the pages.
	 */
	private FrameCommonContent mFrameCommonContent;
	private FrameCommonGame mFrameCommonGame;
	private ViewPagerAdapter mViewPagerAdapter;
	private ViewPager mViewPager;

	/**
	 * Positions matter because other methods index into this list: 0 is the Contents header, 1 to
	 * 7 are topics, 8 is the Tools header, 9 to 12 are tools, 13 is the Options header and 14 to
	 * 17 are options.
	 */
	private List<CustomDrawerItem> mDataList;

	private ActionBarDrawerToggle mActionBarDrawerToggle;
    private CustomDrawerAdapter mDrawerAdapter;
    private DrawerLayout mLayoutDrawer;
    private ListView mListvDrawer;
    private ActionBar mActionBar;

    private Resources mResources;

	/**
	 * Title shown once the drawer closes; SetupDrawerMenuList sets it to the selected topic's
	 * name.
	 */
	private int mDrawerTitleID;
	/**
	 * Title shown while the drawer is open; it stays the app name.
	 */
	private int mTitleID;

	/**
	 * One content and game pair per topic, created once in InitializeStuffs and reused on every
	 * selection of that topic.
	 */
	private NumberSystemContent mNumberSystemContent;
	private NumberSystemGame mNumberSystemGame;

	private BooleanAlgebraContent mBooleanAlgebraContent;
	private BooleanAlgebraGame mBooleanAlgebraGame;

	private LogicGateContent mLogicGateContent;
	private LogicGateGame mLogicGateGame;

	private LogicSimplificationContent mLogicSimplificationContent;
	private LogicSimplificationGame mLogicSimplificationGame;

	private ComboLogicContent mComboLogicContent;
	private ComboLogicGame mComboLogicGame;

	private SequentialLogicContent mSequentialLogicContent;
	private SequentialLogicGame mSequentialLogicGame;

	private RegisterCounterContent mRegisterCounterContent;
	private RegisterCounterGame mRegisterCounterGame;

	/**
	 * Assigned only in onCreateOptionsMenu; onBackPressed and onPrepareOptionsMenu both
	 * dereference it.
	 */
	private MenuItem mSearchMenuItem;

	/**
	 * True for 1500 ms after a back press that reaches the exit step; a second press in that
	 * window exits.
	 */
	private boolean mIAmRunningExit;
	// ===== Class Variables ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== //
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		// Order matters: the adapter holds mDataList before AddItemsToDrawerMenu fills it, and
		// ConfigureStuffs needs all objects created first.
		InitializeStuffs();
		AddItemsToDrawerMenu();
		ConfigureStuffs();

		// Handles a search intent the activity was launched with; later searches arrive through
		// onNewIntent.
		HandleSearchIntent( getIntent() );

		// A fresh start only marks the number-system row (position 1) as checked and opens the
		// drawer, so the user picks a topic.
		if(savedInstanceState == null) {
            SetupDrawerMenuList(1);
            mLayoutDrawer.openDrawer(mListvDrawer);
            setTitle(mTitleID);
        } else {
            // After recreation, SelectItem reruns the saved row's callback, loading that topic's
            // fragments into both frames again.
            SelectItem(savedInstanceState.getInt(SELECTED_DRAWER_MENU, 1));
        }
	}
	// ===== Other Functions ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== //
	private void InitializeStuffs() {
		mLayoutDrawer = (DrawerLayout) findViewById(R.id.layout_drawer);
        mListvDrawer = (ListView) findViewById(R.id.listv_drawer_left);
        mViewPager = (ViewPager) findViewById(R.id.viewp_content);
        mActionBar = getSupportActionBar();
        mFragmentMgr = getSupportFragmentManager();

        // Both titles start as the app name until a topic is selected.
        mDrawerTitleID = R.string.app_name;
        mTitleID = R.string.app_name;
        mDataList = new ArrayList<CustomDrawerItem>();
        mDrawerAdapter = new CustomDrawerAdapter(this, R.layout.layout_drawer_item, mDataList);

        mResources = getResources();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup's view is inflated once here and reused each time the popup is shown.
        View rateus_view = inflater.inflate(R.layout.layout_rate_us,
                (ViewGroup) findViewById(R.id.layout_rate_us));
        float w = mResources.getDimensionPixelSize(R.dimen.dim_rate_us_win_width);
        float h = mResources.getDimensionPixelSize(R.dimen.dim_rate_us_win_height);
        mPopupWinRateUS = new MyPopupWindow(this, rateus_view, w, h);

		// The toggle links the drawer's open and close events with the action bar's home icon and
		// titles.
		mActionBarDrawerToggle = new ActionBarDrawerToggle(
				this, //activity
				mLayoutDrawer, //drawer layout
				R.drawable.ic_drawer, //nav drawer image to replace 'Up' caret
				R.string.drawer_open, //'open drawer' description for accessibility
				R.string.drawer_close //'close drawer' description for accessibility
				) {
			
			@Override
			public void onDrawerClosed(View view) {
				// Closing restores the selected topic's title, and invalidating the menu reruns
				// onPrepareOptionsMenu so search reappears.
				setTitle(mDrawerTitleID);
				supportInvalidateOptionsMenu();
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				// Opening shows the app name, and the menu refresh hides the search item while the
				// drawer covers the content.
				setTitle(mTitleID);
				supportInvalidateOptionsMenu();
			}
		};
       
        mFrameCommonContent = new FrameCommonContent();
        mFrameCommonGame = new FrameCommonGame();
        mViewPagerAdapter = new ViewPagerAdapter(
        		mFragmentMgr,
        		mViewPager,
        		mActionBar,
        		mFrameCommonContent,
        		mFrameCommonGame
        	);
        // The double-press exit window starts closed.
        mIAmRunningExit = false;

        {
	        mNumberSystemContent = new NumberSystemContent();
	        mNumberSystemGame = new NumberSystemGame();

	        mBooleanAlgebraContent = new BooleanAlgebraContent();
	        mBooleanAlgebraGame = new BooleanAlgebraGame();

	        mLogicGateContent = new LogicGateContent();
	        mLogicGateGame = new LogicGateGame();

	        mLogicSimplificationContent = new LogicSimplificationContent();
	        mLogicSimplificationGame = new LogicSimplificationGame();

	        mComboLogicContent = new ComboLogicContent();
	        mComboLogicGame = new ComboLogicGame();

	        mSequentialLogicContent = new SequentialLogicContent();
	        mSequentialLogicGame = new SequentialLogicGame();

	        mRegisterCounterContent = new RegisterCounterContent();
	        mRegisterCounterGame = new RegisterCounterGame();
        }
	}
	/**
	 * Insertion order sets each row's position, which GetWebViewfromCheckedIndex, the quiz chapter
	 * math and the saved index all rely on.
	 */
	private void AddItemsToDrawerMenu() {
		{
			// Contents
			mDataList.add(new CustomDrawerItem(R.string.str_drawer_menu_contents));
	        // Topic rows are selectable, so choosing one moves the checked index; the callback
	        // swaps both frames, and on any exception it only prints the trace, so earlier
	        // fragments may remain.
	        mDataList.add(new CustomDrawerItem(
	                true, //Is Selectable
	                true, //Is Clickable
	                R.string.str_drawer_menu_number_system,
	                R.string.str_drawer_menu_number_system_sub,
	                R.drawable.ic_number_system,
	                new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
					        try {
								mFrameCommonContent
										.ReplaceFragment(mFragmentMgr, mNumberSystemContent);
								mFrameCommonGame
										.ReplaceFragment(mFragmentMgr, mNumberSystemGame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        ));
	        mDataList.add(new CustomDrawerItem(
	                true, //Is Selectable
	                true, //Is Clickable
	                R.string.str_drawer_menu_boolean_algebra,
	                R.string.str_drawer_menu_boolean_algebra_sub,
	                R.drawable.ic_boolean_algebra,
	                new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
					        try {
					        	mFrameCommonContent
										.ReplaceFragment(mFragmentMgr, mBooleanAlgebraContent);
								mFrameCommonGame
										.ReplaceFragment(mFragmentMgr, mBooleanAlgebraGame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        ));
	        mDataList.add(new CustomDrawerItem(
	                true, //Is Selectable
	                true, //Is Clickable
	                R.string.str_drawer_menu_logic_gates,
	                R.string.str_drawer_menu_logic_gates_sub,
	                R.drawable.ic_logic_gates,
	                new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
					        try {
					        	mFrameCommonContent
										.ReplaceFragment(mFragmentMgr, mLogicGateContent);
								mFrameCommonGame
										.ReplaceFragment(mFragmentMgr, mLogicGateGame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        ));
	        mDataList.add(new CustomDrawerItem(
	                true, //Is Selectable
	                true, //Is Clickable
	                R.string.str_drawer_menu_boolean_simplification,
	                R.string.str_drawer_menu_boolean_simplification_sub,
	                R.drawable.ic_logic_simplification,
	                new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
					        try {
					        	mFrameCommonContent
										.ReplaceFragment(mFragmentMgr, mLogicSimplificationContent);
								mFrameCommonGame
										.ReplaceFragment(mFragmentMgr, mLogicSimplificationGame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        ));
	        mDataList.add(new CustomDrawerItem(
	                true, //Is Selectable
	                true, //Is Clickable
	                R.string.str_drawer_menu_comb_logic,
	                R.string.str_drawer_menu_comb_logic_sub,
	                R.drawable.ic_combo_logic,
	                new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
					        try {
					        	mFrameCommonContent
										.ReplaceFragment(mFragmentMgr, mComboLogicContent);
								mFrameCommonGame
										.ReplaceFragment(mFragmentMgr, mComboLogicGame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        ));
	        mDataList.add(new CustomDrawerItem(
	                true, //Is Selectable
	                true, //Is Clickable
	                R.string.str_drawer_menu_sequential_logic,
	                R.string.str_drawer_menu_sequential_logic_sub,
	                R.drawable.ic_seq_logic,
	                new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
					        try {
					        	mFrameCommonContent
										.ReplaceFragment(mFragmentMgr, mSequentialLogicContent);
								mFrameCommonGame
										.ReplaceFragment(mFragmentMgr, mSequentialLogicGame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        ));
	        mDataList.add(new CustomDrawerItem(
	                true, //Is Selectable
	                true, //Is Clickable
	                R.string.str_drawer_menu_registers_counters,
	                R.string.str_drawer_menu_registers_counters_sub,
	                R.drawable.ic_reg_mem,
	                new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
					        try {
					        	mFrameCommonContent
										.ReplaceFragment(mFragmentMgr, mRegisterCounterContent);
								mFrameCommonGame
										.ReplaceFragment(mFragmentMgr, mRegisterCounterGame);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
	        ));
		}

		{
			// Tools
			mDataList.add(new CustomDrawerItem(R.string.str_drawer_menu_tools));
			// Tool rows are not selectable, so launching the quiz leaves the checked topic and
			// title unchanged; CHAPTER_ALL asks for every chapter.
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					true, //Is Clickable
					R.string.str_drawer_menu_quiz,
					0,
					R.drawable.ic_quiz,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
							StartQuizActivity(ActivityQuiz.CHAPTER_ALL);
						}
					}
					));
			// Opens the converter as a separate activity; the drawer state is left unchanged.
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					true, //Is Clickable
					R.string.str_drawer_menu_number_converter,
					0,
					R.drawable.ic_number_converter,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
							Intent intent = new Intent(
									getApplicationContext(),
									ActivityNumberConverter.class
									);
							startActivity(intent);
						}
					}
					));
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					true, //Is Clickable
					R.string.str_drawer_menu_boolean_simplifier,
					0,
					R.drawable.ic_boolean_simplifier,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
							Intent intent = new Intent(
									getApplicationContext(),
									ActivitySimplifier.class
									);
							startActivity(intent);
						}
					}
					));
			// Not clickable, so DrawerItemClickListener ignores it and its empty callback is not
			// reached from the drawer.
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					false, //Is Clickable
					R.string.str_drawer_menu_simulator,
					R.string.str_drawer_menu_simulator_sub,
					R.drawable.ic_simulator,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
						}
					}
					));
		}

		{
			// Options
			mDataList.add(new CustomDrawerItem(R.string.str_drawer_menu_options));
			// Shares InvokeRateUsIntent with the popup's rate button.
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					true, //Is Clickable
					R.string.str_drawer_menu_rate_it,
					0,
					R.drawable.ic_rate,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
							InvokeRateUsIntent();
						}
					}
					));
			// Opens a mail composer with a preset subject and body; if no app handles the mailto
			// URI, a toast is shown instead of crashing.
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					true, //Is Clickable
					R.string.str_drawer_menu_feedback,
					0,
					R.drawable.ic_feedback,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("mailto:feedback@mail.example")
										);
								intent.putExtra(Intent.EXTRA_SUBJECT, "[GoDiGi] Feedback");
								intent.putExtra(Intent.EXTRA_TEXT, "Hi Dev, \n\n");
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(
										getApplicationContext(),
										"Error in opening mail.",
										Toast.LENGTH_SHORT
										).show();
							}
						}
					}
					));
			// Also not clickable; it appears as an informational row only.
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					false, //Is Clickable
					R.string.str_drawer_menu_about,
					R.string.str_drawer_menu_about_sub,
					R.drawable.ic_about,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
						}
					}
					));
			// Exits directly, skipping the back key's double-press check.
			mDataList.add(new CustomDrawerItem(
					false, //Is Selectable
					true, //Is Clickable
					R.string.str_drawer_menu_exit,
					0,
					R.drawable.ic_exit,
					new ItemClickCallBackFunction() {
						@Override
						public void invoke() {
							ActivityMain.this.finish();
						}
					}
					));
		}
	}
	private void ConfigureStuffs() {
		// The toggle must be the drawer listener, or the title and menu updates in its callbacks
		// never fire.
		mLayoutDrawer.setDrawerListener(mActionBarDrawerToggle);
		mLayoutDrawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    	mListvDrawer.setAdapter(mDrawerAdapter);
    	mListvDrawer.setOnItemClickListener(new DrawerItemClickListener());

        mViewPager.setAdapter(mViewPagerAdapter);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // Tab navigation mode shows the action-bar tabs that the pager adapter received.
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mActionBar.setBackgroundDrawable(
        	new ColorDrawable(mResources.getColor(R.color.color_action_bar)));
        // The stacked background colours the tab strip to match the main bar.
        mActionBar.setStackedBackgroundDrawable(
        	new ColorDrawable(mResources.getColor(R.color.color_action_bar))
        	);
	}
	/**
	 * Shows the rate-us popup only when MyRaterPreference allows it; the popup appears one second
	 * after onPostCreate.
	 */
	private void ProcessRateUS() {
        if(MyRaterPreference.CanInvokeRateUs(this)) {
        	new Handler().postDelayed(
				new Runnable() {
        			@Override
        			public void run() {
        				mPopupWinRateUS.Show();
        			}
				}, 1000);
        }
	}
	/**
	 * Handles clicks from the popup's two buttons by view id: rate opens the store, and no records
	 * a remind-later choice; each then dismisses the popup.
	 */
	public void OnRateUsClick(View button) {
		switch (button.getId()) {
		case R.id.btn_rate_us:
			InvokeRateUsIntent();
            mPopupWinRateUS.Dismiss();
			break;
		case R.id.btn_rate_us_no:
			MyRaterPreference.RemindMeLaterClicked(this);
            mPopupWinRateUS.Dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the app's store page through a market URI built from the package name; the rating is
	 * recorded only if startActivity succeeds, and a missing handler shows a toast.
	 */
	private void InvokeRateUsIntent() {
		try {
			Intent rateIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName()) 
			);
			startActivity(rateIntent);
			MyRaterPreference.RateUsClicked(this);
		} catch (Exception e ) {
			Toast.makeText(
				getApplicationContext(),
				"Problem in rating the app!",
				Toast.LENGTH_SHORT
			).show();
		}
	}
	/**
	 * Updates the checked state first, then runs the callback, then closes the drawer, which
	 * triggers onDrawerClosed and shows the new title.
	 */
	private void SelectItem(int position) {
		SetupDrawerMenuList(position);
		// Non-selectable rows skip the setup step but still run their callback here, which is how
		// tool rows launch activities.
		ItemClickCallBackFunction clickFunction = mDataList.get(position).GetCallBackFunction();
		clickFunction.invoke();
		mLayoutDrawer.closeDrawer(mListvDrawer);
	}
	/**
	 * Does nothing for non-selectable rows, so the checked index only ever holds a topic position
	 * from 1 to 7.
	 */
	private void SetupDrawerMenuList(int position) {
		CustomDrawerItem item = mDataList.get(position);
		if (item.IsSelectable()) {
			mActionBar.show();
			mDrawerAdapter.SetCheckedIndex(position);
			mListvDrawer.setItemChecked(position, true);

			mDrawerTitleID = item.GetItemName();
			setTitle(mDrawerTitleID);
			// Returns the pager to its first page, so a new topic opens on its content rather than
			// its game.
			mViewPager.setCurrentItem(0);
			mDrawerAdapter.notifyDataSetChanged();
		}
	}
	// ===== Overridden Functions ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== //
	@Override
	public void onBackPressed() {
		// Both branches follow the same order (popup, expanded search, open drawer, exit check)
		// and differ only in how the search item's expansion is tested.
		if (Build.VERSION.SDK_INT >= 14) {
			if ( mPopupWinRateUS.IsShowing() ) {
				mPopupWinRateUS.Dismiss();
			} else if (mSearchMenuItem.isActionViewExpanded()) {
				mSearchMenuItem.collapseActionView();
			} else if ( mLayoutDrawer.isDrawerOpen(mListvDrawer) ) {
				mLayoutDrawer.closeDrawers();
			} else {
				// Example: the first press shows the toast and sets the flag; a second press
				// within 1500 ms calls super, which finishes the activity.
				if (mIAmRunningExit) {
					super.onBackPressed();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Press again to exit",
							Toast.LENGTH_SHORT
					).show();
				}
				
				// Set even after exiting; each qualifying press restarts its own 1.5 second reset.
				mIAmRunningExit = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIAmRunningExit = false;
					}
				}, 1500);
			}
		} else {
			if ( mPopupWinRateUS.IsShowing() ) {
				mPopupWinRateUS.Dismiss();
			} else if (MenuItemCompat.isActionViewExpanded(mSearchMenuItem)) {
				MenuItemCompat.collapseActionView(mSearchMenuItem);
			}else if ( mLayoutDrawer.isDrawerOpen(mListvDrawer) ) {
				mLayoutDrawer.closeDrawers();
			} else {
				if (mIAmRunningExit) {
					super.onBackPressed();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Press again to exit",
							Toast.LENGTH_SHORT
					).show();
				}
				
				mIAmRunningExit = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIAmRunningExit = false;
					}
				}, 1500);
			}
		}
	}
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Keeps the checked topic row in view whenever the menu is refreshed, such as on each
		// drawer open or close.
		mListvDrawer.smoothScrollToPosition(mDrawerAdapter.GetCheckedIndex());
		// Collapsing search on every refresh fires the collapse listener, which clears the search
		// in the current page.
		if (Build.VERSION.SDK_INT >= 14) {
			mSearchMenuItem.collapseActionView();
		} else {
			MenuItemCompat.collapseActionView(mSearchMenuItem);
		}
		// Search is hidden while the drawer is open or while the second tab is selected, and shown
		// otherwise.
		if( mLayoutDrawer.isDrawerOpen(mListvDrawer) ||
				mActionBar.getSelectedTab() == mActionBar.getTabAt(1) ) {
			mSearchMenuItem.setVisible(false);
		} else {
			mSearchMenuItem.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
    @Override
	public void setTitle(int title) {
    	// Routes resource-id titles to the support action bar, which every title change in this
    	// class passes through.
    	mActionBar.setTitle(title);
	}
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after state restore makes the drawer icon match whether the drawer is open.
		mActionBarDrawerToggle.syncState();
		// Runs after creation so the popup's delay starts once the screen is built.
		ProcessRateUS();
	}
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home icon first; returning true stops further handling.
		if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		switch (item.getItemId()) {
		// The search item works through its action view, so its click is just consumed.
		case R.id.main_activity_search_menu:
			break;
		case R.id.main_activity_quiz_menu:
			// The quiz chapter is 2 raised to the checked position; for example, logic gates at
			// position 3 gives 8, and registers at position 7 gives 128.
			int chapter = (int) Math.pow(2, mDrawerAdapter.GetCheckedIndex());
			StartQuizActivity(chapter);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
    private void StartQuizActivity(int chapter) {
    	Intent intent = new Intent(
				getApplicationContext(),
				ActivityQuiz.class
		);
		// ActivityQuiz reads the chapter number from this extra.
		intent.putExtra(ActivityQuiz.CHAPTER_INDENTIFIER, chapter);
		startActivity(intent);
    }
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle adjust its icon after rotation, since the activity handles this
		// configuration change itself.
		mActionBarDrawerToggle.onConfigurationChanged(newConfig);
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the checked position is saved; onCreate reselects it, which rebuilds the fragments.
        outState.putInt(SELECTED_DRAWER_MENU, mDrawerAdapter.GetCheckedIndex());
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Don't restore the tabs.
    }
    // ===== Drawer Click Listener ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== //
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows and rows marked not clickable are ignored here.
			CustomDrawerItem item = mDataList.get(position);
			if ( item.IsClickable() ) {
				SelectItem(position);
			}
		}
    } // Drawer Click Listener
	// ===== Search ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== ===== //
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        
        // Cached for onBackPressed and onPrepareOptionsMenu, which both call methods on it.
        mSearchMenuItem = menu.findItem(R.id.main_activity_search_menu);
        if (Build.VERSION.SDK_INT >= 14) {
			// AppCompat's menu items take the listener only through MenuItemCompat.
			MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					return true;
				}
				
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					// Collapsing the search view runs an empty search, which resets the current
					// page's find state.
					SearchMe("");
					return true;
				}
			});
		}

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (Build.VERSION.SDK_INT >= 11) {
        	// Devices on API 11 and above read the action view straight from the item; older ones
        	// go through MenuItemCompat.
        	mSearchView = (SearchView) mSearchMenuItem.getActionView();
		} else {
			mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
		}
        if (mSearchView != null) {
        	// Linking the searchable info makes submitted queries come back as ACTION_SEARCH
        	// intents to this activity.
        	mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        	// Keeps the text field expanded instead of showing only an icon.
        	mSearchView.setIconifiedByDefault(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Delivers searches submitted while this activity is already running.
		HandleSearchIntent(intent);
	}
	private void HandleSearchIntent(Intent intent)
	{

		// Intents without the search action, such as a normal launch, are ignored.
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			final String queryTemp = intent.getStringExtra(SearchManager.QUERY);
			SearchMe(queryTemp);
			// The search view only exists once the options menu has been created
			if (mSearchView != null) {
				// Passing false only shows the query text and does not submit it again, which
				// would start another search intent.
				mSearchView.setQuery(queryTemp, false);
				// Clearing focus hides the soft keyboard so the highlighted matches are visible.
				mSearchView.clearFocus();
			}
		}
	}
	private int GetWebViewfromCheckedIndex(int checked_index) {
		// Positions 1 to 7 map to each topic's WebView id; any other value, such as 0, falls back
		// to the number-system view.
		int id_of_webv = R.id.webv_number_system;
		switch (checked_index) {
		case 1:
			id_of_webv = R.id.webv_number_system;
			break;
		case 2:
			id_of_webv = R.id.webv_boolean_algebra;
			break;
		case 3:
			id_of_webv = R.id.webv_logic_gates;
			break;
		case 4:
			id_of_webv = R.id.webv_logic_simplification;
			break;
		case 5:
			id_of_webv = R.id.webv_combo_logic;
			break;
		case 6:
			id_of_webv = R.id.webv_sequential_logic;
			break;
		case 7:
			id_of_webv = R.id.webv_register_counter;
			break;
		default:
			break;
		}
		return id_of_webv;
	}

	private void SearchMe(final String query) {
		// Searches only the WebView of the checked topic; if that view is not in the current
		// layout, findViewById gives null and nothing happens.
		final WebView wv =
			(WebView) findViewById(GetWebViewfromCheckedIndex(mDrawerAdapter.GetCheckedIndex()));
		
		if(wv != null) {
			// API 16 and above use the asynchronous find; older devices fall back to the blocking
			// findAll.
			if (Build.VERSION.SDK_INT >= 16) {
				wv.findAllAsync(query);
			} else {
				wv.findAll(query);
			}
		}
	}
}
