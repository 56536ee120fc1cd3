/*
 * Builds the profile tab: a RecyclerView of menu entries behind a header that shows either a login
 * prompt or the user's name and role-and-grade text. Menu taps arrive through onRemoveItem, keyed
 * by each entry's numeric id, and header taps arrive through onDebouncedClick. Grade choices come
 * back under request code 274 in onActivityResult and are written to UserDataStore by
 * saveBookParam, which then posts UpdateGradeInfoEvent. A yearly grade-upgrade dialog is offered
 * while the tab is visible; accepting calls MinePresenter.submitGrade, whose result returns
 * through showLoading. The header refreshes on each UpdateUserInfoEvent received between
 * onViewCreated and onDestroyView.
 */
package com.garrora.mine.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.garrora.arouter.LoginRouter
import com.garrora.arouter.OralPracticeRouter
import com.garrora.arouter.ScannerRouter
import com.garrora.arouter.WebRouter
import com.garrora.eventbus.events.UpdateGradeInfoEvent
import com.garrora.eventbus.events.UpdateUserInfoEvent
import com.garrora.lib_common.base2.BaseFragment
import com.garrora.lib_common.dialog.CommonDialog
import com.garrora.lib_common.entity.BookParamEntity
import com.garrora.lib_common.entity.BookVersionEntity
import com.garrora.lib_common.entity.UserInfoEntity
import com.garrora.lib_common.utils.TrackUtils
import com.garrora.lib_common.utils.UserUtils
import com.garrora.mine.R
import com.garrora.mine.adapter.MineItemAdapter
import com.garrora.mine.init.MineCommonModel
import com.garrora.mine.presenter.MinePresenter
import com.garrora.mine.view.SettingView
import com.garrora.module_refresh.PtrFrameLayout
import com.garrora.module_refresh.adapter.HeaderAdapter
import com.garrora.utils.AppUtils
import com.garrora.utils.CommonUtils
import com.garrora.utils.LogUtils
import com.garrora.utils.UserDataStore
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewMineFragment : BaseFragment<MinePresenter>(), MineItemAdapter.OnRemoveListener,SettingView {

    private lateinit var recyclerView: RecyclerView
    private var adapter: MineItemAdapter? = null

    private var withoutLoginLayout: LinearLayout? = null
    private var loginLayout: LinearLayout? = null
    private var gradeText: TextView? = null
    private var nameText: TextView? = null
    /**
     * Copied from the user's wx_id when history_state is positive and passed to openSchoolRecords
     * when entry 281 is tapped. Logout does not reset it.
     */
    private var kaId:Long = 0
    /**
     * Last BookParamEntity received from the role chooser. It is sent back as key_book_param on
     * the next grade tap and set to null when no user is stored.
     */
    private var bookParam:BookParamEntity?=null

    /**
     * Mirrors setUserVisibleHint so that refreshUserInfo offers the upgrade dialog only while the
     * tab is shown.
     */
    private var userVisible: Boolean=false
    /**
     * Parses the JSON stored as oralBookPractice into a BookParamEntity, with the TypeToken
     * subclass supplying the target type.
     */
    private fun loadBookParam(): BookParamEntity? {
        return CommonUtils.fromJson<BookParamEntity>(
            UserDataStore.getInstance().oralBookPractice,
            BookParamTypeToken().type)
    }

    /**
     * Shows the chosen role and grade joined as "role | grade", then persists the grade selection
     * without changing the terms.
     */
    private fun onBookParamChanged(paramEntity: BookParamEntity?) {
        bookParam=paramEntity
        val role = UserUtils.getSelectedBook(paramEntity?.role)
        val gradeId = UserUtils.getSelectedBook(paramEntity?.grade_id)
        val grade = "${role?.name} | ${gradeId?.name}"

        gradeText?.text = grade
        saveBookParam(gradeId?.id, paramEntity, false)
    }

    /**
     * When stored params exist, only the grade whose id equals gradeId stays selected, and a null
     * gradeId is matched against id 0. If isUpdateGrade is true, only the term with id 1 is
     * selected, and the stored object is written back. Otherwise paramEntity is stored as given.
     * For example, gradeId 5 with grades 4, 5 and 6 leaves only 5 selected.
     */
    private fun saveBookParam(
        gradeId: Int?,
        paramEntity: BookParamEntity?,
        isUpdateGrade: Boolean?
    ) {
        val bookParam = loadBookParam()
        if (bookParam != null) {
            val grades = bookParam.grade_id
            for (it in grades){
                it.isSelected = it.id == (gradeId?:0)
            }
            if (isUpdateGrade == true) {
                val terms = bookParam.term

                terms?.let {
                    for (term in it) {
                        term.isSelected = term.id == 1
                    }
                }
            }
            UserDataStore.getInstance().setOralBookPractice(bookParam)
        } else {
            UserDataStore.getInstance().setOralBookPractice(paramEntity)
        }

        LogUtils.logVerbose("更新了数据，需要同步给练习页面")
        EventBus.getDefault().post(UpdateGradeInfoEvent())
    }

    /**
     * Roles 1 and 2 get their own labels; null and every other value fall back to the third label.
     */
    private fun roleName(role: Int?):String {
        return when(role) {
            1 -> "家长"
            2 -> "老师"
            else -> "学生"
        }
    }
    /**
     * The first number of each model is the id that onRemoveItem switches on, and list order is
     * display order. refreshUserInfo may insert entry 281 at index 3, which follows the entries
     * 280, 278 and 276.
     */
    private fun buildMenuItems(): List<MineCommonModel> {
        val items: MutableList<MineCommonModel> = ArrayList()
        items.add(
            MineCommonModel(
                280, R.drawable.mine_gift,
                getString(R.string.mine_punch_card), isShowRedFlag = true
            )
        )
        items.add(
            MineCommonModel(
                278, R.drawable.mine_oral_book,
                getString(R.string.mine_oral_book)
            )
        )
        items.add(
            MineCommonModel(
                276, R.drawable.mine_sweep,
                getString(R.string.mine_sweep), isShowDivider = true
            )
        )
        items.add(
            MineCommonModel(
                273, R.drawable.mine_support,
                getString(R.string.mine_support)
            )
        )
        items.add(
            MineCommonModel(
                277, R.drawable.mine_feedback,
                getString(R.string.mine_feedback)
            )
        )
        items.add(
            MineCommonModel(
                288, R.drawable.mine_contact_us,
                getString(R.string.mine_contact_us), "免费学习资料"
            )
        )
        items.add(
            MineCommonModel(
                275, R.drawable.mine_setting,
                getString(R.string.mine_setting)
            )
        )
        return items
    }

    /**
     * Must finish before refreshUserInfo reads the header views, which is why it ends with that
     * call. The header is inflated against recyclerView without being attached, then handed to
     * HeaderAdapter, which wraps the menu adapter.
     */
    private fun setupViews() {
        recyclerView = findView2(R.id.recyclerView)

        val smartRefreshLayout = findView2<PtrFrameLayout>(R.id.refresh_layout)
        smartRefreshLayout.setLoadMoreEnable(false)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)

        // Requires an attached activity when initView runs, because !! throws on null.
        adapter = MineItemAdapter(activity!!)
        adapter?.setOnRemoveListener(this)

        val headerAdapter =
            HeaderAdapter(adapter)
        val header = LayoutInflater.from(context).inflate(R.layout.mine_item_head, recyclerView, false)
        withoutLoginLayout = header.findViewById(R.id.mine_ll_without_login)
        loginLayout = header.findViewById(R.id.mine_ll_login)
        gradeText = header.findViewById(R.id.mine_tv_grade)
        nameText = header.findViewById(R.id.mine_tv_name)

        // All three shortcut rows share the fragment as their listener, and onDebouncedClick tells
        // them apart by resource id.
        header.findViewById<RelativeLayout>(R.id.mine_rl_correct)!!.setOnClickListener(this)
        header.findViewById<RelativeLayout>(R.id.mine_oral_week)!!.setOnClickListener(this)
        header.findViewById<RelativeLayout>(R.id.mine_error_book)!!.setOnClickListener(this)

        withoutLoginLayout?.setOnClickListener(this)
        gradeText?.setOnClickListener(this)

        headerAdapter.addHeaderView(header)

        recyclerView.setAdapter(headerAdapter)

        val items = buildMenuItems()
        adapter?.replaceData(items)

        refreshUserInfo()
    }

    /**
     * When logged in, the header shows nickname and role_show, entry 281 is added if history_state
     * is above zero, and the upgrade dialog is checked if the tab is visible. When logged out, the
     * login prompt shows, entry 281 is removed and bookParam is cleared.
     */
    private fun refreshUserInfo() {
        val userInfo = UserUtils.getUserInfo()

        if (userInfo != null) {
            withoutLoginLayout?.visibility = View.GONE
            loginLayout?.visibility = View.VISIBLE

            nameText?.text = userInfo.nickname
            gradeText?.text = userInfo.role_show

            if (userInfo.history_state > 0) {
                kaId = userInfo.wx_id
                adapter?.insertItem(
                    3, MineCommonModel(
                        281, R.drawable.mine_online_school,
                        getString(R.string.mine_online_school_records)
                    )
                )
            }
            if (userVisible){
                showUpgradeDialogIfNeeded(userInfo)
            }
        } else {
            withoutLoginLayout?.visibility = View.VISIBLE
            loginLayout?.visibility = View.GONE
            adapter?.removeItemById(281)
            bookParam=null
        }
    }

    /**
     * 提示升学弹窗
     */
    private fun showUpgradeDialogIfNeeded(userInfoEntity: UserInfoEntity) {
        // A dismissal is remembered per user, per grade and per calendar year. For uid 42 and
        // grade 3 the key is "key_42", then the four-digit year, then "3".
        val isShown =
            UserDataStore.getInstance().isFlagSet(buildKey(userInfoEntity.id, userInfoEntity.grade_id))
        // The dialog appears only when no flag is stored for that key and upgrade is positive. The
        // upgrade value is the grade id that showLoading later applies.
        if (!isShown&&userInfoEntity.upgrade>0) {
            //提示弹出
            showGradeUpdateDialog(userInfoEntity.upgrade,userInfoEntity.upgrade_text)
        }
    }

    private fun buildKey(uid: Long?, currentId: Long?): String {
        val year = Calendar.getInstance()[Calendar.YEAR]
        return "key_$uid$year$currentId"
    }

    /**
     * 升年级弹窗提示
     */
    private fun showGradeUpdateDialog( gradeId: Int,grade:String) {
        // Accepting passes the upgrade value as the first argument of submitGrade and 1 as the
        // second. Cancelling stores the shown flag under the current user's key, so the dialog
        // stays hidden for that grade until the year changes. Accepting sets no flag; on success
        // showLoading(true) zeroes upgrade instead.
        CommonDialog.show(
            fragmentManager, false,
            content = "新学期开始啦!\n是否修改年级为$grade", cancelText = "不修改", okText = "修改",
            okCallback = {
                presenter.submitGrade(gradeId,1)
            },
            cancelCallback = {
                val userInfo = UserUtils.getUserInfo()
                UserDataStore.getInstance().setShown(buildKey(userInfo?.id, userInfo?.grade_id))
            })
    }

    /**
     * MineItemAdapter calls this with the tapped entry's id. Each case opens a web page or a
     * routed screen, and any other id does nothing.
     */
    override fun onRemoveItem(id: Int) {
        when (id) {
            273 -> WebRouter.openWebPage(
                AppUtils.buildUrl( WebRouter.correctingQuestionTypeUrl), "识别题型")
            288 -> WebRouter.openWebPage(AppUtils.buildUrl(WebRouter.contactUsUrl), true)
            280 -> WebRouter.openWebPage(
                activity, getString(R.string.mine_punch_card), AppUtils.buildUrl(WebRouter.activity21DayUrl), null, false)
            277 -> WebRouter.openWebPage(activity,getString(R.string.mine_title_feedback),AppUtils.buildUrl( "/v1.2.0/feedback/feedback.html"),null,true)
            278 -> ARouter.getInstance().build("/oralbook/oralBookActivity").navigation()
            275 ->ARouter.getInstance().build("/mine/setActivity")
                .navigation()
            // Uses the kaId captured in refreshUserInfo.
            281 -> OralPracticeRouter.openSchoolRecords(kaId)
            276 -> ScannerRouter.openScanner(activity)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an Intent are ignored. Request code 274 is used by both the role chooser
        // and the weekly page, and its result is read as key_book_param.
        if (data==null)return
        if (requestCode ==274){
            onBookParamChanged(data.getParcelableExtra("key_book_param"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so user events stop reaching this
        // fragment once its header views are gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so refreshUserInfo can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateUserInfoEvent) {
        refreshUserInfo()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Records visibility for refreshUserInfo. When the tab becomes visible and a user is stored,
     * it checks the upgrade dialog at once.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible=isVisibleToUser
        if (isVisibleToUser){
            val userInfo = UserUtils.getUserInfo()
            if (userInfo!=null){
                showUpgradeDialogIfNeeded(userInfo)
            }
        }
    }

    /**
     * Matches against the header views captured in setupViews. Before setupViews runs, the
     * withoutLoginLayout and gradeText comparisons are false.
     */
    override fun onDebouncedClick(v: View) {
        if (v.id == withoutLoginLayout?.id) {
            LoginRouter.openLogin(getActivity())
        } else if (v.id == gradeText?.id) {
            trackSettingClick()
            // Request code 274 routes the chooser's result to onActivityResult, which applies it
            // through onBookParamChanged.
            ARouter.getInstance().build("/oralbook/chooseRoleActivity")
                .withParcelable("key_book_param", bookParam)
                .navigation(
                    activity,
                    274
                )
        } else if (v.id == R.id.mine_rl_correct) {
            OralPracticeRouter.openCorrectionHistory(0)
        } else if (v.id == R.id.mine_oral_week) {
            //跳h5
            WebRouter.openWebPage(activity, AppUtils.buildUrl(WebRouter.weeklyUrl), true, 274)
        } else if (v.id == R.id.mine_error_book) {
            OralPracticeRouter.openWrongQuestionBookDefault(activity)
        }
    }

    override fun initView() {
        setupViews()
    }

    override fun getLayoutId(): Int = R.layout.mine_frag_mine

    override fun createPresenter(): MinePresenter =MinePresenter()

    /**
     * Receives the presenter's outcome, which is true after submitGrade succeeds. On true, the
     * stored user gets new role text, grade_id set to upgrade, the grade selection saved with
     * terms reset, and upgrade zeroed so the dialog is not offered again; the user is then saved
     * and shown. For example, upgrade 7 gives grade_id 7 and role_show "label|upgrade_text".
     */
    override fun showLoading(b: Boolean) {
        if (b){
            reportEvent("更新完成")

            val userInfo = UserUtils.getUserInfo()
            if (userInfo!=null){
                userInfo.role_show=roleName(userInfo.role)+"|"+userInfo.upgrade_text
                userInfo.grade_id=userInfo.upgrade.toLong()
                saveBookParam(userInfo.upgrade,null,true)
                // Must stay after the lines above, since grade_id and saveBookParam both read
                // upgrade before it is zeroed.
                userInfo.upgrade=0
                UserUtils.saveUserInfo(userInfo)
                gradeText?.text=userInfo.role_show.toString()
            }
        }else{
            reportEvent("更新失败")
        }
    }

    /**
     * Tracks setting_already when both role and grade_id are at least 1, and setting_info
     * otherwise. Nothing is tracked when no user is stored.
     */
    private fun trackSettingClick() {
        val userInfo = UserUtils.getUserInfo()
        if (userInfo != null) {
            if (userInfo.role >= 1 && userInfo.grade_id >= 1L) {
                TrackUtils.trackButtonClick(
                    "mine_change", "mine",
                    "setting_already"
                )
            } else {
                TrackUtils.trackButtonClick(
                    "mine_change", "mine",
                    "setting_info"
                )
            }
        }
    }

    /**
     * The subclass keeps BookParamEntity as its generic argument at runtime, so Gson can read the
     * target type.
     */
    private class BookParamTypeToken : TypeToken<BookParamEntity>()

    companion object {
        /**
         * Returns a new fragment on each call.
         */
        @JvmStatic
        fun getInstance(): NewMineFragment = NewMineFragment()
    }
}
