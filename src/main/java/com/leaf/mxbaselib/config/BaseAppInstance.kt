/*
 * Lazily created singleton holding screen scale factors; they keep their defaults until screenInit
 * runs with a context.
 */
package com.leaf.mxbaselib.config

import android.content.Context
import android.graphics.Rect

import com.leaf.mxbaselib.ext.getPhysicalScreenRectPx

class BaseAppInstance private constructor() {

    fun screenInit(act: Context){
        phoneFrame = act.getPhysicalScreenRectPx()
        // Physical pixels per design unit: a 1200px-wide screen over designW 600 gives 2.0; later
        // changes to designW do not update it.
        scaleX = act.getPhysicalScreenRectPx().width() * 1.0f / designW
        scaleY = act.getPhysicalScreenRectPx().height() * 1.0f / designH
        density = act.resources.displayMetrics.density
    }

    var designW = 600
    var designH = 1024
    var scaleX: Float = 1.0f
    var scaleY: Float = 1.0f
    var density = 1.0f
    var xDensityScale = 1.0f
    var phoneFrame = Rect(0,0,designW,designH)

    companion object {
        val shared : BaseAppInstance by lazy { Holder.instance }
    }
    private object Holder { val instance = BaseAppInstance() }
}
