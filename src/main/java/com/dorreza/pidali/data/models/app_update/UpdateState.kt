/*
 * Lists the stages an update event can report, from none available through failure.
 */
package com.dorreza.pidali.data.models.app_update

enum class UpdateState {
    NO_UPDATES,
    UPDATE_AVAILABLE,
    UPDATE_STARTED,
    DOWNLOADED,
    ERROR;
}
