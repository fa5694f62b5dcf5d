/*
 * A pager page with container frame_common_content that starts out holding the NumberSystemContent
 * page.
 */
package com.evmemex.digitallogic;

import android.support.v4.app.Fragment;

/**
 * The content page of the pager.
 */
public class FrameCommonContent extends FrameCommon
{
    public FrameCommonContent()
    {
        super(R.id.frame_common_content);
    }

    @Override
    Fragment FirstPage()
    {
        return new NumberSystemContent();
    }
}
