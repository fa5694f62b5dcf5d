/*
 * Shows combo_logic.html from the assets in a WebView with id webv_combo_logic.
 */
package com.evmemex.digitallogic;

/**
 * The content page of this chapter.
 */
public class ComboLogicContent extends ChapterPage
{
    public ComboLogicContent()
    {
        super("combo_logic.html", R.id.webv_combo_logic);
    }
}
