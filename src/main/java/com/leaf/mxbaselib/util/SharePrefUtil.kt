/*
 * Stores typed key-value settings in one Jetpack DataStore Preferences file, through blocking save
 * and get helpers for Boolean, String, Long, Int and Float. Every helper reaches the store through
 * Context.mxSettingsStore, so they all share one file named after the object's simple class name.
 * Each call blocks the calling thread with runBlocking until the edit is committed or the first
 * snapshot is read. The getters return defValue when the key is rejected, no snapshot arrives, or
 * nothing is stored under that name.
 */
package com.leaf.mxbaselib.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

object SharePrefUtil {
    /**
     * This name is also the store's file name in mxSettingsStore, so renaming the object points
     * the helpers at a new, empty file.
     */
    val tag = SharePrefUtil::class.java.simpleName
    private val keyExample = booleanPreferencesKey("example")



    fun saveBoolean(context : Context, key: String?, value: Boolean) {
        // A key rejected by mxTextEmpty makes the call a no-op, which is what makes the key!!
        // below non-null.
        if (key.mxTextEmpty) return
        // runBlocking holds the caller until edit has finished its write, so a getter called
        // afterwards sees the new value.
        runBlocking {
            context.mxSettingsStore.edit {
                it[booleanPreferencesKey(key!!)] = value
            }
        }
    }

    fun saveString(context : Context, key: String?, value: String?) {
        if (key.mxTextEmpty) return
        // A null value leaves any string already stored under the key in place; it does not remove
        // it.
        if (value == null) return
        runBlocking {
            context.mxSettingsStore.edit {
                it[stringPreferencesKey(key!!)] = value
            }
        }
    }

    /**
     * This empties only the mxSettingsStore file; stores made through mxCommonPrefStore are not
     * touched.
     */
    fun clear(context : Context) {
        runBlocking {
            context.mxSettingsStore.edit {
                it.clear()
            }
        }
    }

    fun saveLong(context : Context, key: String?, value: Long) {
        if (key.mxTextEmpty) return
        runBlocking {
            context.mxSettingsStore.edit {
                it[longPreferencesKey(key!!)] = value
            }
        }
    }

    fun saveInt(context : Context, key: String?, value: Int) {
        if (key.mxTextEmpty) return
        runBlocking {
            context.mxSettingsStore.edit {
                it[intPreferencesKey(key!!)] = value
            }
        }
    }

    fun saveFloat(context : Context, key: String?, value: Float) {
        if (key.mxTextEmpty) return
        runBlocking {
            context.mxSettingsStore.edit {
                it[floatPreferencesKey(key!!)] = value
            }
        }
    }

    fun getString(context : Context, key: String?, defValue: String?): String? {
        if (key.mxTextEmpty) return defValue
        return runBlocking {
            // firstOrNull reads the current snapshot; null, and so defValue, comes only if the
            // data flow ends without emitting.
            val preferences = context.mxSettingsStore.data.firstOrNull()
            // A stored value of another type under the same name is still found, as keys match by
            // name only, and the cast to String then throws ClassCastException.
            preferences?.get(stringPreferencesKey(key!!)) ?: defValue
        }
    }

    fun getInt(context : Context, key: String?, defValue: Int): Int {
        if (key.mxTextEmpty) return defValue
        return runBlocking {
            val preferences = context.mxSettingsStore.data.firstOrNull()
            // For example, getInt(ctx, "count", 5) returns 5 until saveInt(ctx, "count", 3) runs,
            // and 3 after that.
            preferences?.get(intPreferencesKey(key!!)) ?: defValue
        }
    }

    fun getLong(context : Context, key: String?, defValue: Long): Long {
        if (key.mxTextEmpty) return defValue
        return runBlocking {
            val preferences = context.mxSettingsStore.data.firstOrNull()
            preferences?.get(longPreferencesKey(key!!)) ?: defValue
        }
    }

    fun getFloat(context : Context, key: String?, defValue: Float): Float {
        if (key.mxTextEmpty) return defValue
        return runBlocking {
            val preferences = context.mxSettingsStore.data.firstOrNull()
            preferences?.get(floatPreferencesKey(key!!)) ?: defValue
        }
    }

    fun getBoolean(context : Context, key: String?, defValue: Boolean): Boolean {
        if (key.mxTextEmpty) return defValue
        return runBlocking {
            val preferences = context.mxSettingsStore.data.firstOrNull()
            preferences?.get(booleanPreferencesKey(key!!)) ?: defValue
        }
    }


}

/**
 * The preferencesDataStore delegate hands back the same DataStore instance for this name on every
 * access.
 */
val Context.mxSettingsStore: DataStore<Preferences> by preferencesDataStore(name = SharePrefUtil.tag)

/**
 * Returns a delegate for a separately named DataStore file, meant to back a property of Context.
 */
fun Context.mxCommonPrefStore(name: String): ReadOnlyProperty<Context, DataStore<Preferences>> =
        preferencesDataStore(name = name)
