/*
 * Shows number_system_game.html from the assets in a WebView left without an id.
 */
package com.evmemex.digitallogic;

import android.view.View;

/**
 * The game page of this chapter.
 */
public class NumberSystemGame extends ChapterPage
{
    public NumberSystemGame()
    {
        super("number_system_game.html", View.NO_ID);
    }
}
