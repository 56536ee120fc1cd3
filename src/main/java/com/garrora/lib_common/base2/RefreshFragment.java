/*
 * Stateful fragment that maps LifecycleListener calls onto a pull-to-refresh layout: begin turns
 * on load-more, cancel and release finish a load-more with false or true, and retry completes a
 * refresh. end calls flush and hides the error layout. refreshLayout is not set here, so each
 * refresh call is skipped until it is assigned.
 */
package com.garrora.lib_common.base2;

import com.garrora.lib_common.log.listener.LifecycleListener;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.module_refresh.PtrClassicFrameLayout;

public abstract class RefreshFragment<T extends BasePresenter> extends StatefulFragment<T> implements LifecycleListener {

    protected PtrClassicFrameLayout refreshLayout;
    @Override
    public void begin() {
        if(refreshLayout!=null){
            refreshLayout.setLoadMoreEnable(true);
        }
    }

    @Override
    public void end() {
        flush();
        hideErrorLayout();
    }

    @Override
    public void cancel() {
        if(refreshLayout!=null){
            refreshLayout.loadMoreComplete(false);
        }
    }

    @Override
    public void retry() {
        if(refreshLayout!=null){
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void release() {
        if(refreshLayout!=null){
            refreshLayout.loadMoreComplete(true);
        }
    }
}
