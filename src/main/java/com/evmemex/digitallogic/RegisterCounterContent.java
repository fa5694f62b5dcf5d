/*
 * Shows register_counter.html from the assets in a WebView with id webv_register_counter.
 */
package com.evmemex.digitallogic;

/**
 * The content page of this chapter.
 */
public class RegisterCounterContent extends ChapterPage
{
    public RegisterCounterContent()
    {
        super("register_counter.html", R.id.webv_register_counter);
    }
}
