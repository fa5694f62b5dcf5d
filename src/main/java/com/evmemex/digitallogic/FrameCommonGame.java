package com.evmemex.digitallogic;

/**
 * The game page of the pager.
 */
public class FrameCommonGame extends FrameCommon
{
    public FrameCommonGame()
    {
        super(R.id.frame_common_game);
    }
}
