/*
 * Shows logic_gates.html from the assets in a WebView with id webv_logic_gates.
 */
package com.evmemex.digitallogic;

/**
 * The content page of this chapter.
 */
public class LogicGateContent extends ChapterPage
{
    public LogicGateContent()
    {
        super("logic_gates.html", R.id.webv_logic_gates);
    }
}
