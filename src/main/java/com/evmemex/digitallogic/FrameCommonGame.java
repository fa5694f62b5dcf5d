/*
 * A pager page with container frame_common_game that starts out holding the NumberSystemGame page.
 */
package com.evmemex.digitallogic;

import android.support.v4.app.Fragment;

/**
 * The game page of the pager.
 */
public class FrameCommonGame extends FrameCommon
{
    public FrameCommonGame()
    {
        super(R.id.frame_common_game);
    }

    @Override
    Fragment FirstPage()
    {
        return new NumberSystemGame();
    }
}
