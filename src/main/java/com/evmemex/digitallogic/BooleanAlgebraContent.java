/*
 * Shows boolean_algebra.html from the assets in a WebView with id webv_boolean_algebra.
 */
package com.evmemex.digitallogic;

/**
 * The content page of this chapter.
 */
public class BooleanAlgebraContent extends ChapterPage
{
    public BooleanAlgebraContent()
    {
        super("boolean_algebra.html", R.id.webv_boolean_algebra);
    }
}
