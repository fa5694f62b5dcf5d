/*
 * Shows logic_simplification_game.html from the assets in a WebView that is left without an id.
 */
package com.evmemex.digitallogic;

import android.view.View;

/**
 * The game page of this chapter.
 */
public class LogicSimplificationGame extends ChapterPage
{
    public LogicSimplificationGame()
    {
        super("logic_simplification_game.html", View.NO_ID);
    }
}
