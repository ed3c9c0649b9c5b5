/*
 * Profile operation states, from Idle before any request to Success, which may carry untyped user
 * data.
 */
package com.talranor.ratanmatka.viewmodel

sealed class ProfileState {
    object Idle : ProfileState()
    object Loading : ProfileState()
    data class Success(val message: String, val userData: Map<String, Any>? = null) : ProfileState()
    data class Error(val message: String) : ProfileState()
}
