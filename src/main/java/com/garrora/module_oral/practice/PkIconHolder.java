/*
 * Wires a fragment's PK icon to either a login flow or the PK entry. A click by a logged-out user
 * opens login with request code 275. The fragment must forward its activity results to
 * handlePkResult, so that a successful login with that code carries on into openPkSelect.
 */
package com.garrora.module_oral.practice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrora.arouter.LoginRouter;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.base.FragmentClickHelper;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.module_oral.R;
import com.garrora.utils.AppUtils;
import com.garrora.utils.UserDataStore;

/**
 * PK入口按钮处理
 *
 */

public class PkIconHolder extends FragmentClickHelper {
    private final View pkIcon;

    public PkIconHolder(BaseFragment fragment) {
        super(fragment);
        pkIcon = findView(R.id.ivPkIcon);
        pkIcon.setOnClickListener(this);
    }

    private void openPkSelect() {
        // Login is checked again here because handlePkResult also calls this method.
        if (UserDataStore.getInstance().isLoggedIn()) {
            // Users flagged as not normal PK go to the competition transfer web page; others open
            // the PK info screen.
            if (UserUtils.isNotNormalPk()) {
                String title = getString2(R.string.oral_pk_select_title);
                WebRouter.openWebPage(getActivity(), title, AppUtils.buildUrl(WebRouter.competitionTransferUrl),
                        null, 279, true, false);
            } else {
                OralPracticeRouter.openPkInfo();
            }
        }
    }

    @Override
    protected void onDebouncedClick(View v) {
        if (v.getId() == R.id.ivPkIcon) {
            if (UserDataStore.getInstance().isLoggedIn()) {
                openPkSelect();
            } else {
                LoginRouter.openLoginForResult(getActivity(), 275);
            }
        }
    }

    public void handlePkResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 275
                && resultCode == Activity.RESULT_OK) {
            openPkSelect();
        }
    }
}
