/*
 * Shows sequential_logic_game.html from the assets in a WebView that is left without an id.
 */
package com.evmemex.digitallogic;

import android.view.View;

/**
 * The game page of this chapter.
 */
public class SequentialLogicGame extends ChapterPage
{
    public SequentialLogicGame()
    {
        super("sequential_logic_game.html", View.NO_ID);
    }
}
