/*
 * Presenter bound to a TeachGradeView, adding nothing to BasePresenter's behaviour.
 */
package com.garrora.module_oralbook.presenter;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.module_oralbook.contract.TeachGradeView;

public final class BookPresenter extends BasePresenter<TeachGradeView> {




}
