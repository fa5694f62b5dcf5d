package com.evmemex.digitallogic;

/**
 * The content page of the pager.
 */
public class FrameCommonContent extends FrameCommon
{
    public FrameCommonContent()
    {
        super(R.id.frame_common_content);
    }
}
