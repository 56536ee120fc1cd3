/*
 * Presenter for a ChapterPageView whose attach and detach overrides only delegate to
 * BasePresenter, adding no state or behaviour.
 */
package com.garrora.module_oralbook.presenter;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.module_oralbook.contract.ChapterPageView;

public class PagePresenter extends BasePresenter<ChapterPageView> {


    @Override
    public void attachView(ChapterPageView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }


}
