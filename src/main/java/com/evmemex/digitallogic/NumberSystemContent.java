/*
 * Shows number_system.html from the assets in a WebView with id webv_number_system.
 */
package com.evmemex.digitallogic;

/**
 * The content page of this chapter.
 */
public class NumberSystemContent extends ChapterPage
{
    public NumberSystemContent()
    {
        super("number_system.html", R.id.webv_number_system);
    }
}
