@file:JvmName("MallAppKt")

package com.mall

val appViewModel by lazy { MallApp.appViewModelInstance }
