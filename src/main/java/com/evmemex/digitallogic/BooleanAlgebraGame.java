/*
 * Shows boolean_algebra_game.html from the assets in a WebView that is left without an id.
 */
package com.evmemex.digitallogic;

import android.view.View;

/**
 * The game page of this chapter.
 */
public class BooleanAlgebraGame extends ChapterPage
{
    public BooleanAlgebraGame()
    {
        super("boolean_algebra_game.html", View.NO_ID);
    }
}
