/*
 * A dialog docked at the bottom of the screen in which the user picks a role (parent, teacher or
 * student) and a grade, then saves them. initData sizes the window, looks up the views and asks
 * the presenter for book params, which arrive in showBookParams and fill the grade selector. Role
 * clicks and grade picks set roleId and gradeId, and the commit button is enabled only once both
 * are positive. Commit calls presenter.saveSelection, and the outcome is handled in setLoading: on
 * true it updates the cached user info and practice params, posts update events, tracks the choice
 * and finishes with RESULT_OK.
 */
package com.garrora.module_oralbook.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.garrora.eventbus.events.UpdateGradeInfoEvent
import com.garrora.eventbus.events.UpdateUserInfoEvent
import com.garrora.lib_common.entity.BookParamEntity
import com.garrora.lib_common.entity.BookVersionEntity
import com.garrora.lib_common.ui.activity.BaseActivity
import com.garrora.lib_common.utils.TrackUtils
import com.garrora.lib_common.utils.UserUtils
import com.garrora.module_oralbook.R
import com.garrora.module_oralbook.RoleToast
import com.garrora.module_oralbook.contract.BookParamView
import com.garrora.module_oralbook.customview.GradeSelectView
import com.garrora.module_oralbook.presenter.OralBookPresenter
import com.garrora.utils.CommonUtils
import com.garrora.utils.UserDataStore
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 选择角色弹框
 */
@Route(path = "/oralbook/chooseRoleDialog")
class ChooseRoleDialogActivity : BaseActivity<OralBookPresenter>(), BookParamView {
    private var teacherLayout: LinearLayout? = null
    private var studentLayout: LinearLayout? = null
    private var parentLayout: LinearLayout? = null
    private var gradeSelectView: GradeSelectView? = null
    private var teacherCheckBox: CheckBox? = null
    private var studentCheckBox: CheckBox? = null
    private var parentCheckBox: CheckBox? = null
    /**
     * Holds the params from showBookParams; setLoading stores it as a fallback when nothing is
     * cached yet.
     */
    private var bookParam: BookParamEntity? = null
    private var commitView: TextView? = null
    /**
     * -1 means no grade chosen yet; any value of zero or below keeps the commit button disabled.
     */
    private var gradeId = -1
    /**
     * -1 means no role chosen yet; selectRole sets it to 1 for parent, 2 for teacher or 3 for
     * student.
     */
    private var roleId = -1
    private var roleName = ""
    private var gradeName = ""

    override fun getLayoutId(): Int {
        return R.layout.oralbook_dialog_role
    }

    private fun commitRoleInfo() {
        presenter.saveSelection(gradeId, roleId)
    }

    /**
     * Parses the cached practice JSON from UserDataStore; the result may be null, and setLoading
     * handles that case.
     */
    private fun loadBookParam(): BookParamEntity? {
        return CommonUtils.fromJson(
            UserDataStore.getInstance().oralBookPractice,
            object : TypeToken<BookParamEntity?>() {}.type
        )
    }

    private fun initViews() {
        // The close view has no field, so it is wired here and told apart from the other views in
        // onClick by its id.
        findViewById<View>(R.id.oralbook_dialog_close)!!.setOnClickListener(this)
        teacherLayout = findViewById<LinearLayout>(R.id.oralbook_dialog_teacher)
        studentLayout = findViewById<LinearLayout>(R.id.oralbook_dialog_sudents)
        parentLayout = findViewById<LinearLayout>(R.id.oralbook_dialog_parents)
        commitView = findViewById<TextView>(R.id.oralbook_dialog_commit)
        gradeSelectView = findViewById<GradeSelectView>(R.id.oralbook_dialog_grade)
        teacherCheckBox = findViewById<CheckBox>(R.id.oralbook_dialog_teacher_icon)
        studentCheckBox = findViewById<CheckBox>(R.id.oralbook_dialog_students_icon)
        parentCheckBox = findViewById<CheckBox>(R.id.oralbook_dialog_parents_icon)
        commitView?.setOnClickListener(this)
        teacherLayout?.setOnClickListener(this)
        studentLayout?.setOnClickListener(this)
        parentLayout?.setOnClickListener(this)
        gradeSelectView?.setTitle("设置年级")
    }

    /**
     * A disabled button shows the same brown as an enabled one, but with alpha 0x33 in the ARGB
     * string, about 20% opacity.
     */
    private fun updateCommitButton(enable: Boolean) {
        commitView?.isEnabled = enable
        if (enable) {
            commitView?.setTextColor(Color.parseColor("#562F22"))
        } else {
            commitView?.setTextColor(Color.parseColor("#33562F22"))
        }
    }

    /**
     * All three roles are first reset to the normal circle and unchecked, so exactly one stays
     * highlighted after the matching branch runs. onClick passes 2 for the teacher layout, 3 for
     * students and 1 for parents.
     */
    private fun selectRole(position: Int) {
        studentLayout?.background = resources
            .getDrawable(R.drawable.oralbook_role_circle_normal)
        teacherLayout?.background = resources
            .getDrawable(R.drawable.oralbook_role_circle_normal)
        parentLayout?.background = resources
            .getDrawable(R.drawable.oralbook_role_circle_normal)
        teacherCheckBox?.isChecked = false
        studentCheckBox?.isChecked = false
        parentCheckBox?.isChecked = false
        when (position) {
            1 -> {
                roleId = 1
                roleName = "家长"
                parentCheckBox?.isChecked = true
                parentLayout?.background = resources
                    .getDrawable(R.drawable.oralbook_role_circle_selected)
            }

            2 -> {
                roleId = 2
                roleName = "老师"
                teacherCheckBox?.isChecked = true
                teacherLayout?.background = resources
                    .getDrawable(R.drawable.oralbook_role_circle_selected)
            }

            3 -> {
                roleId = 3
                roleName = "学生"
                studentCheckBox?.isChecked = true
                studentLayout?.background = resources
                    .getDrawable(R.drawable.oralbook_role_circle_selected)
            }
        }
        // Example: after grade id 5 is picked and the teacher role is clicked (roleId 2), both
        // values are positive and the button is enabled.
        updateCommitButton(gradeId > 0 && roleId > 0)
    }

    override fun createPresenter(): OralBookPresenter {
        return OralBookPresenter()
    }

    /**
     * true is treated as a successful save; false only reports "保存失败" and keeps the dialog open,
     * so the user can try again.
     */
    override fun setLoading(state: Boolean) {
        if (state) {
            trackSettingResult(true)
            val userInfo = UserUtils.getUserInfo()
            if (userInfo != null) {
                // role_show joins the two display names with a pipe, for example "老师|" followed by
                // the grade name.
                userInfo.setRole_show("$roleName|$gradeName")
                userInfo.setRole(roleId)
                userInfo.setGrade_id(gradeId.toLong())
            }
            UserUtils.saveUserInfo(userInfo)
            // The user info is saved before this event is posted, so listeners that read UserUtils
            // see the new role and grade.
            EventBus.getDefault().post(UpdateUserInfoEvent())
            // The cached practice params are re-read so that only the grade just saved stays
            // marked selected. If nothing is cached, the params fetched for this dialog are stored
            // instead, with the same grade marked selected.
            val bookParam = loadBookParam()
            if (bookParam != null) {
                for (item in bookParam.grade_id) {
                    item.setSelected(item.id == gradeId)
                }
                UserDataStore.getInstance().setOralBookPractice(bookParam)
            } else {
                UserDataStore.getInstance().setOralBookPractice(this.bookParam)
            }
            // Posted only after the practice params are stored, so listeners read the updated
            // grade selection.
            EventBus.getDefault().post(UpdateGradeInfoEvent())
            RoleToast.showRoleToast(this)
            // The caller gets RESULT_OK here and also from the close button, so the result code
            // alone does not tell a save from a dismissal.
            setResult(RESULT_OK)
            finish()
        } else {
            reportEvent("保存失败")
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.oralbook_dialog_close -> {
                // With no argument, trackSettingResult sends the "close" click event.
                trackSettingResult()
                setResult(RESULT_OK)
                finish()
            }

            R.id.oralbook_dialog_commit -> commitRoleInfo()
            R.id.oralbook_dialog_teacher -> selectRole(2)
            R.id.oralbook_dialog_sudents -> selectRole(3)
            R.id.oralbook_dialog_parents -> selectRole(1)
        }
        // Runs after the when block for every click, including a null view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the dialog cannot be dismissed with the back key
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is applied again on each resume, and only on devices that report a
        // navigation bar.
        if (CommonUtils.hasNavigationBar(this)) {
            CommonUtils.setImmersiveMode(this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val window = window
        val params = window.attributes
        // Full width plus bottom gravity makes the dialog sit as a sheet along the bottom edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        // Views are looked up before the params are requested, so showBookParams finds the grade
        // selector in place.
        initViews()
        presenter.loadBookParams()
    }

    /**
     * Every grade is cleared and the selector position is set to -1, so no grade starts out
     * selected, even one marked selected in the loaded params.
     */
    override fun showBookParams(bookParamEntity: BookParamEntity?) {
        bookParam = bookParamEntity
        if (bookParam != null && bookParam!!.grade_id != null) {
            for (item in bookParam!!.grade_id) {
                item.setSelected(false)
            }
        }
        gradeSelectView?.setmCurrentPosition(-1)
        gradeSelectView?.bindVersions(bookParam?.grade_id)
        gradeSelectView?.setItemSelectedListener(object : GradeSelectView.ItemSelectedListener {
            override fun onItemSelected(position: Int) {
                // position indexes into grade_id. A missing item leaves gradeId at -1 and
                // gradeName empty, which keeps the commit button disabled.
                val item: BookVersionEntity? = bookParam?.grade_id?.get(position)
                item?.setSelected(true)
                gradeId = item?.id ?: -1
                gradeName = item?.name ?: ""
                updateCommitButton(gradeId > 0 && roleId > 0)
            }
        })
    }

    /**
     * Only an explicit true sends the "keep" event, with the role and grade names as JSON. false
     * and null both send "close".
     */
    private fun trackSettingResult(isSaveButton: Boolean? = false) {
        if (isSaveButton == true) {
            val param = JSONObject()
            param.put("role", roleName)
            param.put("grade", gradeName)
            TrackUtils.trackButtonClickWithParams(
                "first_setting",
                "first_setting_page",
                "keep",
                param.toString()
            )
        } else {
            TrackUtils.trackButtonClick(
                "first_setting",
                "first_setting_page",
                "close"
            )
        }
    }
}
