/*
 * Shows sequential_logic.html from the assets in a WebView with id webv_sequential_logic.
 */
package com.evmemex.digitallogic;

/**
 * The content page of this chapter.
 */
public class SequentialLogicContent extends ChapterPage
{
    public SequentialLogicContent()
    {
        super("sequential_logic.html", R.id.webv_sequential_logic);
    }
}
