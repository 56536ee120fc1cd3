/*
 * Shows a centred short toast built from a custom layout and maps role codes to display names.
 */
package com.garrora.module_oralbook

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Toast

object RoleToast {
    fun showRoleToast(context: Activity) {
        val contentView = View.inflate(context, R.layout.oralbook_toast_role, null)
        val toast = Toast(context)
        toast.view = contentView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Code 1 yields parent and 2 teacher; every other value, including 0 or negatives, falls back
     * to student.
     */
    fun getRoleName(role: Int): String {
        var roleName = "学生"
        when (role) {
            1 -> roleName = "家长"
            2 -> roleName = "老师"
        }
        return roleName
    }
}
