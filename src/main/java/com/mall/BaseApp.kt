package com.mall

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Holds ViewModels that live as long as the process, e.g. AppViewModel.
 */
open class BaseApp : Application(), ViewModelStoreOwner {

    /**
     * One store for the whole process; its ViewModels stay until clear() is called on it.
     */
    override val viewModelStore = ViewModelStore()

    val appViewModelProvider: ViewModelProvider by lazy {
        // AndroidViewModelFactory hands this Application to AndroidViewModel subclasses such as
        // AppViewModel.
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(this))
    }
}
