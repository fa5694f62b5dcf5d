/*
 * Test helper that drives a KeyboardView by finding keys by label and passing each key's codes to
 * the view's action listener. Command splits text so the longest matching key label is used, taps
 * each one, then taps Enter.
 */
package com.evmemex.utils;

import static org.junit.Assert.fail;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import java.lang.reflect.Method;

/** Taps keys of a KeyboardView the way a touch does: the key's code goes to its listener. */
public class Keys {

    public static void Tap(KeyboardView view, String label) throws Exception {
        // The listener getter is not public on KeyboardView, so it is reached by reflection.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // The first matching key wins, and its first code is sent as the primary code.
            if (label.equals(String.valueOf(key.label))) {
                ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(key.codes[0], key.codes);
                return;
            }
        }
        // Reached only when no key has the label, which fails the test.
        fail("no key " + label);
    }

    /** Types text key by key, a word with its word key, then taps Enter. */
    public static void Command(KeyboardView view, String text) throws Exception {
        for (int i = 0; i < text.length(); ) {
            String label = String.valueOf(text.charAt(i));
            // Any longer label that matches the text at i replaces the current one, so the longest
            // wins: with a "go" key, "go" is one tap and i advances by 2.
            for (Keyboard.Key key : view.getKeyboard().getKeys())
                if (key.label != null && key.label.length() > label.length() && text.startsWith(key.label.toString(), i))
                    label = key.label.toString();
            Tap(view, label);
            i += label.length();
        }
        Tap(view, "Enter");
    }
}
