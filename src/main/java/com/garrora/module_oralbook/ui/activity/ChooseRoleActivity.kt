/*
 * Lets the user pick a role and a grade, then saves them through OralBookPresenter. The
 * BookParamEntity either arrives in the key_book_param extra or, when absent, is loaded by the
 * presenter and delivered to showBookParams; both paths end in initTitleViews, which seeds grade
 * and role from the entity. The fields mRole and mGradeId gate the commit button, which is enabled
 * only while both are positive. Commit calls presenter.saveSelection, and the setLoading callback
 * then either tracks the choice, shows a role toast and returns the entity as the activity result,
 * or reports a failure.
 */
package com.garrora.module_oralbook.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.garrora.lib_common.entity.BookParamEntity
import com.garrora.lib_common.ui.activity.BaseActivity
import com.garrora.lib_common.utils.TrackUtils
import com.garrora.lib_common.utils.UserUtils
import com.garrora.module_oralbook.R
import com.garrora.module_oralbook.RoleToast
import com.garrora.module_oralbook.contract.BookParamView
import com.garrora.module_oralbook.customview.GradeSelectView
import com.garrora.module_oralbook.presenter.OralBookPresenter

import org.json.JSONObject

@Route(path = "/oralbook/chooseRoleActivity")
class ChooseRoleActivity : BaseActivity<OralBookPresenter>(), BookParamView {
    private var oralbook_dialog_teacher: LinearLayout? = null
    private var oralbook_dialog_sudents: LinearLayout? = null
    private var oralbook_dialog_parents: LinearLayout? = null
    private var siv_grade: GradeSelectView? = null
    private var oralbook_dialog_teacher_icon: CheckBox? = null
    private var oralbook_dialog_students_icon: CheckBox? = null
    private var oralbook_dialog_parents_icon: CheckBox? = null
    private var tvCommit: TextView? = null

    @JvmField
    @Autowired(name = "key_book_param")
    var bookParam: BookParamEntity? = null
    /**
     * Holds 1, 2 or 3 once a role is chosen, and -1 means none; mGradeId uses -1 the same way, so
     * both must move above zero before commit is enabled.
     */
    private var mRole = -1
    private var mGradeId = -1
    private var gradeName = ""
    override fun getLayoutId(): Int {
        return R.layout.oralbook_act_choose_role
    }

    override fun createPresenter(): OralBookPresenter {
        return OralBookPresenter()
    }

    override fun initData(bundle: Bundle?) {
        titleView.text = "设置身份/年级"
        findViewById<View>(R.id.ivTitleBack)!!.setOnClickListener(this)
        tvCommit = findViewById(R.id.tv_commit)
        oralbook_dialog_teacher = findViewById(R.id.oralbook_dialog_teacher)
        oralbook_dialog_sudents = findViewById(R.id.oralbook_dialog_sudents)
        oralbook_dialog_parents = findViewById(R.id.oralbook_dialog_parents)
        oralbook_dialog_teacher_icon = findViewById(R.id.oralbook_dialog_teacher_icon)
        oralbook_dialog_students_icon = findViewById(R.id.oralbook_dialog_students_icon)
        oralbook_dialog_parents_icon = findViewById(R.id.oralbook_dialog_parents_icon)
        siv_grade = findViewById(R.id.siv_grade)
        tvCommit?.setOnClickListener(this)
        oralbook_dialog_teacher?.setOnClickListener(this)
        oralbook_dialog_sudents?.setOnClickListener(this)
        oralbook_dialog_parents?.setOnClickListener(this)
        siv_grade?.setTitle("设置年级")
        if (bookParam == null) {
            // no params passed in: load them, showBookParams is called back
            presenter.loadBookParams()
            return
        }
        initTitleViews()
    }

    private fun initTitleViews() {
        if (siv_grade != null) {
            val index = UserUtils.indexOfSelectedBook(bookParam?.grade_id, -1)
            // Only a non-negative index seeds mGradeId and gradeName. Otherwise both stay at -1 and
            // "", so commit stays disabled until the user picks a grade.
            if (index >= 0) {
                mGradeId = bookParam?.grade_id?.get(index)?.id ?: -1
                gradeName = bookParam?.grade_id?.get(index)?.name ?: ""
            }
            // The view receives the index even when it is negative, so a missing match reaches it
            // as -1.
            siv_grade!!.setmCurrentPosition(index)
            siv_grade!!.bindVersions(bookParam?.grade_id)
            siv_grade!!.setItemSelectedListener(object : GradeSelectView.ItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    val bean = bookParam?.grade_id?.get(position)
                    // The chosen grade item is flagged in bookParam, so the entity returned on
                    // success carries the selection.
                    bean?.isSelected = true
                    // A null bean or id gives -1, which keeps commit disabled; for example, id 3
                    // with mRole 2 enables it.
                    mGradeId = if (bean?.id != null) bean.id else -1
                    setCommitEnabled(mGradeId > 0 && mRole > 0)
                    gradeName = bean?.name?:""
                }
            })
        }
        if (bookParam != null) {
            // Each selectRole call clears the flags of all other roles, so if several entries
            // arrive flagged, only the first one in the list gets applied.
            for (role in bookParam!!.role) {
                if (role.isSelected) {
                    selectRole(role.id)
                }
            }
        }
        // This is recomputed here as well, because the loop may select no role and the grade alone
        // cannot enable commit.
        setCommitEnabled(mGradeId > 0 && mRole > 0)
    }

    /**
     * This is the callback for loadBookParams from initData; it stores the entity before
     * initTitleViews reads it.
     */
    override fun showBookParams(bookParamEntity: BookParamEntity?) {
        bookParam = bookParamEntity
        initTitleViews()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key only records a return event, and super still closes the
            // screen, so nothing is saved.
            saveSetting(false)
        }
        return super.onKeyDown(keyCode, event)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commit -> {
                // The screen does not finish here; setLoading does that, so it stays open if the
                // save fails.
                presenter.saveSelection(mGradeId, mRole)
            }

            R.id.ivTitleBack -> {
                // This tracks the same return event as the hardware back key, then closes without
                // setting a result.
                saveSetting(false)
                finish()
            }

            R.id.oralbook_dialog_teacher -> {
                selectRole(2)
            }

            R.id.oralbook_dialog_sudents -> {
                selectRole(3)
            }

            R.id.oralbook_dialog_parents -> {
                selectRole(1)
            }

            else -> {

            }
        }
        // Tracking runs for every click, including ids that no branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * isKeep true tracks a keep event with the role name and grade name packed as a JSON string,
     * while false tracks a plain return event.
     */
    private fun saveSetting(isKeep: Boolean) {
        if (isKeep) {
            var jb = JSONObject()
            jb.put("role", RoleToast.getRoleName(mRole))
            jb.put("grade", gradeName)
            TrackUtils.trackButtonClickWithParams("mine_change", "setting_info", "keep", jb.toString())
        } else {
            TrackUtils.trackButtonClick("mine_change", "setting_info", "return")
        }
    }

    private fun finishWithResult() {
        val intent = Intent()
        // The entity goes back under the key it arrived with, and its role and grade flags have
        // been updated by this screen.
        intent.putExtra("key_book_param", bookParam)
        // Callers must match CHOOSE_ROLE_RESULT_CODE rather than RESULT_OK.
        setResult(CHOOSE_ROLE_RESULT_CODE, intent)
        finish()
    }

    override fun setLoading(isLoading: Boolean) {
        // The flag is treated as the save outcome: true means the selection was saved, and false
        // reports a failure while leaving the screen open.
        if (isLoading) {
            saveSetting(true)
            RoleToast.showRoleToast(this)
            finishWithResult()
        } else {
            reportEvent( "保存失败")
        }
    }

    private fun setCommitEnabled(enabled: Boolean) {
        tvCommit?.isEnabled = enabled
        // The disabled colour is the same RGB with a 0x33 alpha prefix in the #AARRGGBB form.
        tvCommit?.setTextColor(Color.parseColor(if (enabled) "#562F22" else "#33562F22"))
    }

    // role ids: 1 parent, 2 teacher, 3 student
    private fun selectRole(role: Int) {
        // Every role view is reset first so that only the chosen one ends up highlighted; an id
        // outside 1..3 leaves all of them cleared and mRole unchanged.
        oralbook_dialog_teacher?.background = resources.getDrawable(R.drawable.oralbook_role_circle_normal)
        oralbook_dialog_sudents?.background = resources.getDrawable(R.drawable.oralbook_role_circle_normal)
        oralbook_dialog_parents?.background = resources.getDrawable(R.drawable.oralbook_role_circle_normal)
        oralbook_dialog_teacher_icon?.isChecked = false
        oralbook_dialog_students_icon?.isChecked = false
        oralbook_dialog_parents_icon?.isChecked = false
        bookParam?.let {
            // This keeps the entity's role flags in step so that only entries with the matching id
            // stay flagged, which is what initTitleViews reads and finishWithResult returns.
            for(entity in it.role) {
                entity.isSelected = (entity.id == role)
            }
        }
        when (role) {
            1 -> {
                mRole = 1
                oralbook_dialog_parents_icon?.isChecked = true
                oralbook_dialog_parents?.background = resources.getDrawable(R.drawable.oralbook_role_circle_selected)
            }

            2 -> {
                mRole = 2
                oralbook_dialog_teacher_icon?.isChecked = true
                oralbook_dialog_teacher?.background = resources.getDrawable(R.drawable.oralbook_role_circle_selected)
            }

            3 -> {
                mRole = 3
                oralbook_dialog_students_icon?.isChecked = true
                oralbook_dialog_sudents?.background = resources.getDrawable(R.drawable.oralbook_role_circle_selected)
            }

            else -> {

            }
        }
        // The commit state is rechecked after every role change; for example, choosing role 3
        // while mGradeId is still -1 keeps commit disabled.
        setCommitEnabled(mGradeId > 0 && mRole > 0)
    }

    companion object {
        private val CHOOSE_ROLE_RESULT_CODE = 0x111
    }
}
