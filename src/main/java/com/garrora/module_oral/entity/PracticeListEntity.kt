/*
 * Holds one practice entry chosen in a list. Its type code drives the choice-question,
 * vertical-math and new checks and also picks the icon resource, while selectNum and isSelect
 * record the user's pick. Only type, title, isSelect and selectNum cross a Parcel, so the other
 * fields come back at their defaults after unparcelling.
 */
package com.garrora.module_oral.entity

import android.os.Parcel
import android.os.Parcelable
import com.garrora.module_oral.R

class PracticeListEntity() : Parcelable {

    var book_version = 0

    // 年级id
    var grade_id = 0

    // 默认单元
    var defaultUnit: DefaultUnitBean? = null

    var term = 0

    // 选择的数量
    var selectNum = 20
    /**
     * Type code: 1 counts as a choice question and 3 as vertical math, and both report isNew; 2
     * and any other value only pick an icon.
     */
    var type = 0
    var title: String? = null
    var isSelect = false

    class DefaultUnitBean {
        var id: Long = 0
        var title: String? = null
    }

    fun isChoiceQuestion(): Boolean {
        return type == 1
    }

    fun isVerticalMath(): Boolean {
        return type == 3
    }

    fun isNew(): Boolean {
        return type == 1 || type == 3
    }

    val icon: Int
        get() = when (type) {
            1 -> R.drawable.oral_icon_siwei
            2 -> R.drawable.oral_icon_danwei
            3 -> R.drawable.oral_icon_shushi
            else -> R.drawable.oral_icon_kousuan
        }

    /**
     * Field order here must match the Parcel constructor exactly; for example, adding a field only
     * here shifts every later read on the other side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(title)
        parcel.writeByte(if (isSelect) 1.toByte() else 0.toByte())
        parcel.writeInt(selectNum)
    }

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        title = parcel.readString()
        isSelect = parcel.readByte().toInt() != 0
        selectNum = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PracticeListEntity> {
        override fun createFromParcel(parcel: Parcel): PracticeListEntity {
            return PracticeListEntity(parcel)
        }

        override fun newArray(size: Int): Array<PracticeListEntity?> {
            return arrayOfNulls(size)
        }
    }
}
