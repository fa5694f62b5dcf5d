/*
 * Shows logic_gates_game.html from the assets in a WebView left without an id.
 */
package com.evmemex.digitallogic;

import android.view.View;

/**
 * The game page of this chapter.
 */
public class LogicGateGame extends ChapterPage
{
    public LogicGateGame()
    {
        super("logic_gates_game.html", View.NO_ID);
    }
}
