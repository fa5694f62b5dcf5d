/*
 * Replaces the system soft keyboard with a KeyboardView from the activity's layout, loaded from a
 * keyboard XML resource and wired to the caller's key listener. The constructor finds and
 * configures the view and keeps the system keyboard hidden for the window. SetKeyboardVisible and
 * SetKeyboardInvisible slide the view in and out. RegisterEditText hooks a field so that taps show
 * the custom keyboard, focus loss hides it, and touches keep the system keyboard closed.
 */
package com.evmemex.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomKeyboard {
    private KeyboardView 	mKeyboardView;
    private Activity 		mActivity;
    private int 			mAnimSlideUp, mAnimSlideDown;
    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener;
    
   
    public CustomKeyboard(Activity activity, int viewid, int kbd_res_xml, int slide_up_anim_res_id, int slide_down_anim_res_id,  KeyboardView.OnKeyboardActionListener keyboard_action_listener) {
        // InitializeStuffs must run first, because ConfigureStuffs uses the view and listener it
        // stores.
        InitializeStuffs(activity, viewid, kbd_res_xml, slide_up_anim_res_id, slide_down_anim_res_id, keyboard_action_listener);
        ConfigureStuffs();
    }

    
    private void ConfigureStuffs() {
    	mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // hide system keyboard
    }
    
    private void InitializeStuffs(Activity activity, int viewid, int kbd_res_xml, int slide_up_anim_res_id, int slide_down_anim_res_id,  KeyboardView.OnKeyboardActionListener keyboard_action_listener) {
    	mActivity = activity;
    	mKeyboardView = ((KeyboardView)mActivity.findViewById(viewid));

    	mAnimSlideUp = slide_up_anim_res_id;
    	mAnimSlideDown = slide_down_anim_res_id;
    	
    	mKeyboardView.setKeyboard(new Keyboard(mActivity, kbd_res_xml));
    	
    	mOnKeyboardActionListener = keyboard_action_listener;
    }

    
    public boolean IsKeyboardVisible() {
    	return mKeyboardView.getVisibility() == View.VISIBLE;
    }
    
    public void SetKeyboardVisible( View view ) {
        Animation animation = AnimationUtils.loadAnimation(mActivity, mAnimSlideUp);
        mKeyboardView.startAnimation(animation);
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        
        // A null view skips closing the system keyboard; otherwise the keyboard is closed through
        // that view's window token.
        if( view!=null ) {
            ((InputMethodManager)mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);        	
        }
    }
    
    public void SetKeyboardInvisible() {
        Animation animation = AnimationUtils.loadAnimation(mActivity, mAnimSlideDown);
        mKeyboardView.startAnimation(animation);
        // GONE frees the layout space, and IsKeyboardVisible then returns false, which lets the
        // click listener show the keyboard again.
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    public void RegisterEditText(int resid ) {
       
    	// Find the EditText 'resid'
        EditText edittext = (EditText) mActivity.findViewById(resid);

        // Disable suggestions for this field
        int inptype = edittext.getInputType(); 
        // The no-suggestions flag is ORed into the existing input type, so the field's other flags
        // are kept.
        int newinputtype = android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | inptype;
        edittext.setInputType(newinputtype);

        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // NOTE By setting the on focus listener, we can hide the custom keyboard when the edit box loses focus
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if( !hasFocus ) {
                	SetKeyboardInvisible();
                }
            }
        });
        
        edittext.setOnClickListener(new View.OnClickListener() {
            // NOTE By setting the on click listener, we can show the custom keyboard again, by tapping on an edit box that already had focus (but that had the keyboard hidden).
            @Override
            public void onClick(View v) {
                if( !IsKeyboardVisible() ) {
                	SetKeyboardVisible(v);
                }
            }
        });

        // Consume long clicks
        edittext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every long click is reported as handled.
                return true;
            }
        });

        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is forwarded by hand because returning true below consumes it.
                // Forwarding keeps cursor placement, focus changes and the click listener working.
                v.onTouchEvent(event);

                // Keep the system keyboard hidden
                InputMethodManager imm = (InputMethodManager) (v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Consuming the touch stops the view's default handling from running a second
                // time.
                return true;
            }
        });
    }
}
