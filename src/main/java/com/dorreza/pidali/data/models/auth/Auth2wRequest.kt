/*
 * Carries nullable pin, secret and long fields for an auth request.
 */
package com.dorreza.pidali.data.models.auth

data class Auth2wRequest(
    val pin: String?,
    val secret: String?,
    val long: Boolean?
)
