/*
 * Inflates a ViewBinding whose class is read by reflection from the second type argument of the
 * caller's generic superclass, for example MyBinding in Foo : BaseVbActivity<MyVm, MyBinding>.
 * Each public extension passes a lambda that looks up the binding's static inflate method and
 * invokes it with a null receiver. withGenericBindingClass walks up the class hierarchy until one
 * parameterized level yields a usable class. When the result is a data binding, a lifecycle owner
 * is attached so its LiveData expressions update.
 */
package com.leaf.xnavilib.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

/**
 * view inflater
 */
fun <VB : ViewBinding> AppCompatActivity.inflateWithGeneric(layoutInflater: LayoutInflater) =
    withGenericBindingClass<VB>(this) { clazz ->
        clazz.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }.also {
        // Plain view bindings skip this step; any exception from setting the owner is ignored and
        // the binding is still returned.
        try {
            if (it is ViewDataBinding) {
                it.lifecycleOwner = this
            }
        } catch (_: Exception) {
        }
    }

fun <VB : ViewBinding> ComponentActivity.inflateWithComponentGeneric(layoutInflater: LayoutInflater) =
    withGenericBindingClass<VB>(this) { clazz ->
        clazz.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }.also {
        try {
            if (it is ViewDataBinding) {
                it.lifecycleOwner = this
            }
        } catch (_: Exception) {
        }
    }

/**
 * Uses the three-argument inflate(LayoutInflater, ViewGroup, Boolean) overload so the parent
 * container is passed through to inflation.
 */
fun <VB : ViewBinding> Fragment.inflateWithGeneric(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean
) = withGenericBindingClass<VB>(this) { clazz ->
    clazz.getMethod(
        "inflate",
        LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
    )
        .invoke(null, layoutInflater, parent, attachToParent) as VB
}.also {
    try {
        if (it is ViewDataBinding) {
            it.lifecycleOwner = getViewLifecycleOwner()
        }
    } catch (_: Exception) {
    }
}


@Suppress("UNCHECKED_CAST")
private fun <VB : ViewBinding> withGenericBindingClass(any: Any, block: (Class<VB>) -> VB): VB {
    // genericSuperclass and superclass move up together, so each loop step examines the same level
    // of the hierarchy.
    var genericSuperclass = any.javaClass.genericSuperclass
    var superclass: Class<*>? = any.javaClass.superclass
    while (superclass != null) {
        if (genericSuperclass is ParameterizedType) {
            try {
                // Index 1 expects the binding as the second type argument, as in <VM, VB>. If it
                // is not a Class, such as a type variable in a generic intermediate base, the
                // ClassCastException is swallowed and the next level up is tried; a missing
                // inflate method is handled the same way.
                val vbClaz = genericSuperclass.actualTypeArguments[1] as Class<VB>
                return block(vbClaz)
            } catch (e: NoSuchMethodException) {
            } catch (e: ClassCastException) {
            } catch (e: InvocationTargetException) {
                // InvocationTargetException wraps errors thrown inside inflate itself, so the
                // target is rethrown to surface the real inflation error.
                throw e.targetException
            }
        }
        genericSuperclass = superclass.genericSuperclass
        superclass = superclass.superclass
    }

    // Reached only when no level of the hierarchy produced a binding.
    throw IllegalArgumentException("There is no generic of ViewBinding.")
}
