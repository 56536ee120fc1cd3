/*
 * Immutable description of one mine-list row: its icon, title, optional right-hand text, and flags
 * for the red dot, divider and arrow.
 */
package com.garrora.mine.init

import androidx.annotation.DrawableRes

data class MineCommonModel(
    val id: Int,
    @DrawableRes val leftIcon: Int,
    val title: String,
    val rightDesc: String?=null,
    val isShowRedFlag: Boolean=false,
    val isShowDivider: Boolean=false,
    val isShowArrow: Boolean=true
) : ModuleInit
