/*
 * Shows logic_simplification.html from the assets in a WebView with id webv_logic_simplification.
 */
package com.evmemex.digitallogic;

/**
 * The content page of this chapter.
 */
public class LogicSimplificationContent extends ChapterPage
{
    public LogicSimplificationContent()
    {
        super("logic_simplification.html", R.id.webv_logic_simplification);
    }
}
