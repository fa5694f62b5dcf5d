/*
 * Shows register_counter_game.html from the assets in a WebView that is left without an id.
 */
package com.evmemex.digitallogic;

import android.view.View;

/**
 * The game page of this chapter.
 */
public class RegisterCounterGame extends ChapterPage
{
    public RegisterCounterGame()
    {
        super("register_counter_game.html", View.NO_ID);
    }
}
