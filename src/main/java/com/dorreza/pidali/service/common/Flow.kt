package com.dorreza.pidali.service.common

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow

/**
 * No replay and one buffered slot that drops the oldest, so emits never suspend and late
 * collectors miss past events.
 */
fun <T> createEventFlow(): MutableSharedFlow<T> {
    return MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}

/**
 * Replays the latest value to each new collector.
 */
fun <T> createStateFlow(): MutableSharedFlow<T> {
    return MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}

fun <T : Any> countItems(items: Flow<T?>): Flow<Map<T, Int>> {
    return flow {
        // Each collection counts on its own, and each emission is a snapshot of the counts.
        val tabCounts = mutableMapOf<T, Int>()
        items.collect {
            // Null resets all counts.
            if (it == null) {
                tabCounts.clear()
                emit(emptyMap())
            } else {
                //reset the count if it exceeds value as it might get overflow
                if (tabCounts.getOrDefault(it, 0) > 50) {
                    // After 51, counting for that item restarts at 1.
                    tabCounts[it] = 0
                }
                val count = tabCounts.getOrDefault(it, 0) + 1
                tabCounts[it] = count
                emit(tabCounts.toMap())
            }
        }
    }
}
