/*
 * Carries a single label as a Parcelable, so the detail page can receive it through the fragment's
 * argument bundle.
 */
package com.leaf.xnavilib.ui.main

import android.os.Parcel
import android.os.Parcelable

/**
 * detail 页的参数，graph 里默认为 "图表"
 */
class DetailNavArg(val label: String) : Parcelable {
    /**
     * Writes only the label, and createFromParcel reads it back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(label)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DetailNavArg> {
            // A null string read from the parcel becomes an empty label.
            override fun createFromParcel(source: Parcel) = DetailNavArg(source.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<DetailNavArg>(size)
        }
    }
}
