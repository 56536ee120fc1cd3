/*
 * A two-button confirmation dialog. The companion Launcher builds an instance, copies the title,
 * message, button labels, title-visibility flag and callbacks into private fields, applies the
 * no-title style and shows it through the base class. When the view is created, bindViews copies
 * those fields into the inflated layout and wires each button. The values are held only in
 * instance fields, not in fragment arguments, so an instance the system recreates starts with the
 * field defaults.
 */
package com.garrora.lib_common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.garrora.lib_common.R
import com.garrora.lib_common.base2.BaseDialogFragment

/**
 * @description: 通用dialog
 */
class CommonDialog : BaseDialogFragment() {

    companion object Launcher {
        fun show(
            fragmentManager: FragmentManager?,
            cancelable: Boolean? = true,
            title: String? = "温馨提示",
            content: String? = null,
            cancelText: String? = null,
            okText: String? = null,
            titleHidden: Boolean? = false,
            okCallback: (() -> Unit)? = null,
            cancelCallback: (() -> Unit)? = null
        ) {
            val dialog = CommonDialog()
            dialog.title = title
            dialog.content = content
            dialog.titleHidden = titleHidden
            dialog.cancelText = cancelText
            dialog.okText = okText
            // A null cancelable is treated as true, the same as the parameter's default.
            dialog.isCancelable = cancelable ?: true
            dialog.cancelCallback = cancelCallback
            dialog.okCallback = okCallback
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style)
            // With a null manager nothing is shown, and the built dialog is simply dropped.
            fragmentManager?.let { dialog.show(it, null) }
        }
    }

    private var okCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var title: String? = null
    private var content: String? = null
    private var cancelText: String? = null
    private var okText: String? = null
    private var titleHidden: Boolean? = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.common_dialog_new_normal, container, false)
        bindViews(view)
        return view
    }

    private fun bindViews(rootView: View) {
        val titleView = rootView.findViewById<TextView>(R.id.custom_dialog_title) as TextView
        val contentView = rootView.findViewById<TextView>(R.id.custom_dialog_message) as TextView
        val okBtnView = rootView.findViewById<TextView>(R.id.custom_dialog_ok) as TextView
        val cancelBtnView = rootView.findViewById<TextView>(R.id.custom_dialog_cancel) as TextView
        titleView.text = title
        // Only an explicit true hides the title; false or null leave it visible.
        if (titleHidden == true) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
        }
        contentView.text = content
        okBtnView.text = okText
        cancelBtnView.text = cancelText

        // Each button dismisses the dialog before running its callback, and a null callback just
        // dismisses. The click is then reported to the tracker.
        okBtnView.setOnClickListener {
            dismissDialog()
            okCallback?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        cancelBtnView.setOnClickListener {
            dismissDialog()
            cancelCallback?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }


}
