package com.mall.ext

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable对象复制
 * */
fun <T : Parcelable> objCopy(obj: T?): T? {
	if (obj == null) return null
	val parcel = Parcel.obtain()
	// The read position must be rewound to 0 before the Parcel constructor reads back what was
	// written.
	obj.writeToParcel(parcel, 0)
	parcel.setDataPosition(0)
	try {
		// The class needs a constructor taking a Parcel; if it has none, the exception is logged
		// and null is returned.
		val constructor = obj::class.java.getDeclaredConstructor(Parcel::class.java)
		return constructor.newInstance(parcel)
	} catch (e: Exception) {
		e.printStackTrace()
	} finally {
		parcel.recycle()
	}
	return null
}
