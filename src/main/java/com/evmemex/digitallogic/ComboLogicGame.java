/*
 * Shows combo_logic_game.html from the assets in a WebView left without an id.
 */
package com.evmemex.digitallogic;

import android.view.View;

/**
 * The game page of this chapter.
 */
public class ComboLogicGame extends ChapterPage
{
    public ComboLogicGame()
    {
        super("combo_logic_game.html", View.NO_ID);
    }
}
