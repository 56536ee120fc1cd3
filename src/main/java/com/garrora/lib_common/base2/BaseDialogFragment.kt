/*
 * Base dialog fragment that makes showing a dialog survive a failing standard commit, and reports
 * lifecycle and visibility events to the Sensors Data auto-track helper. Each overridden callback
 * calls the superclass first and then the matching tracker method, so subclasses get tracking just
 * by extending this class.
 */
package com.garrora.lib_common.base2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

open class BaseDialogFragment : DialogFragment() {

    /**
     * If the standard show throws, the dialog is added in its own transaction committed with
     * commitAllowingStateLoss. That commit does not throw once the manager's state has been saved,
     * but changes made after that point may not be restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            // Fall back to adding the dialog through a manual transaction
            manager?.let {
                val trans: FragmentTransaction = it.beginTransaction()
                trans.add(this, tag)
                trans.commitAllowingStateLoss()

            }

        }
    }

    open fun dismissDialog() {
        dismissAllowingStateLoss()
    }


    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden)

    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)

    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser)

    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState)
    }
}
