/*
 * Keeps the last twenty log lines, each prefixed with an HH:mm:ss time, and publishes the whole
 * joined text on logFlow after every change.
 */
package com.dorreza.pidali.service.ntrip

import com.dorreza.pidali.service.common.createStateFlow

import java.time.LocalTime
import java.time.format.DateTimeFormatter

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class NtripLogger @Inject constructor() {
    companion object {
        private const val MAX_LOG_LINES = 20
    }

    val _logFlow: MutableSharedFlow<String> = createStateFlow<String>()
    private val logLines = ArrayDeque<String>()

    val logFlow: MutableSharedFlow<String>
        get() = _logFlow

    fun addLog(line: String){
        val time = LocalTime.now()
        val formatted = time.format(DateTimeFormatter.ofPattern("HH:mm:ss"))

        val log = "$formatted $line"

        if(logLines.size >= MAX_LOG_LINES) {
            logLines.removeFirst()
        }
        logLines.addLast(log)

        _logFlow.tryEmit((logLines.joinToString("\n")))
    }

    fun clearLog() {
        logLines.clear()
        // Emits an empty string, matching the now empty buffer.
        _logFlow.tryEmit("")

    }
}
