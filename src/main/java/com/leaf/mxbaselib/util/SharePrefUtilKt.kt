@file:JvmName("SharePrefUtilKt")

package com.leaf.mxbaselib.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlin.properties.ReadOnlyProperty

/**
 * A single store per process, named by SharePrefUtil.tag, created lazily on first access.
 */
val Context.mxSettingsStore: DataStore<Preferences> by preferencesDataStore(name = SharePrefUtil.tag)

/**
 * Each call returns a new delegate, so it should be held at top level to keep one store per name.
 */
fun Context.mxCommonPrefStore(name: String): ReadOnlyProperty<Context, DataStore<Preferences>> =
        preferencesDataStore(name = name)
