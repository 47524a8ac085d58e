/*
 * Outcome of a caster sync, success or error, each carrying a user-facing message.
 */
package com.dorreza.pidali.data.repositories

sealed class CasterSyncResult {
    data class Success(val message: String) : CasterSyncResult()
    data class Error(val message: String) : CasterSyncResult()
}
