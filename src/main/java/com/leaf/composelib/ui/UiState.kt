package com.leaf.composelib.ui

/**
 * State of a load: Loading until the data arrives, then Success holding it.
 */
sealed class UiState<out T> {
    /**
     * Nothing as the type lets the one Loading object serve as UiState<T> for any T.
     */
    object Loading : UiState<Nothing>()
    data class Success<out T>(val data: T) : UiState<T>()
}
