/*
 * View helpers for hiding the keyboard, filtering click timing and sliding views in and out. Each
 * debounce listener keeps its timestamp in its own closure, so separate calls never share timing,
 * except for the two views passed to one clickViewsWithDebounce call.
 */
package com.dorreza.pidali.ui.base

import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat

fun View.hideSoftInputFromWindow() {
    ContextCompat.getSystemService(context, InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
}

fun View.fastDoubleClick(action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0               // ms
        private var tapCounter = 0
        private val debounceTime = 600L                 // ms

        override fun onClick(v: View) {
            when {
                tapCounter == 0 -> {
                    lastClickTime = SystemClock.elapsedRealtime()
                    tapCounter++
                }

                else -> {
                    // First tap at 1000 ms, second at 1400 ms: 400 ≤ 600, counter is 2, action
                    // runs. If the second tap is at 1700 ms instead, the state resets and that tap
                    // counts for nothing.
                    tapCounter++

                    val timePassed = SystemClock.elapsedRealtime() - lastClickTime
                    if (timePassed > debounceTime) {        // Hit but too late
                        lastClickTime = 0
                        tapCounter = 0
                    }

                    if (tapCounter == 2) {                // Hit
                        action()
                        lastClickTime = 0
                        tapCounter = 0
                    }
                }
            }
        }
    })
}

fun clickViewWithDebounce(
    view: View,
    debounceTime: Long = 400L,
    action: () -> Unit
) {
    var lastClickTime: Long = 0
    view.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            // With 400 ms: a tap at 1000 fires, one at 1300 is dropped, and one at 1450 fires.
            // Dropped taps do not move the timestamp.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            else action()

            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun View.setOnDebounceClickListener(interval: Long = 400L, block: () -> Unit) {
    clickViewWithDebounce(this, interval, block)
}

fun clickViewsWithDebounce(
    view1: View,
    view2: View,
    debounceTime: Long = 400L,
    action1: () -> Unit,
    action2: () -> Unit,
) {
    // One timestamp is shared by both listeners, so a tap on either view blocks both for
    // debounceTime.
    var lastClickTime: Long = 0
    view1.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                return
            } else {
                action1()
            }

            lastClickTime = SystemClock.elapsedRealtime()
        }
    })

    view2.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                return
            } else {
                action2()
            }

            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun View.slideLeft() {
    val widthOfScreen = context.resources.displayMetrics.widthPixels
    // Starts one screen width to the right, then animates in to rest.
    translationX = widthOfScreen.toFloat()

    visibility = View.VISIBLE
    animate()
        .setDuration(200)
        .translationX(0f)
        .withEndAction {
            translationX = 0f
        }
        .start()
}

fun View.slideRight() {
    val widthOfScreen = context.resources.displayMetrics.widthPixels
    animate()
        .setDuration(200)
        .translationX(widthOfScreen.toFloat())
        .withEndAction {
            // Resetting the offset after hiding lets a later slideLeft start from a clean
            // position.
            translationX = 0f
            visibility = View.GONE
        }
        .start()
}

/**
 * Puts the cursor after the last character.
 */
fun EditText.setSelectionToEnd() = setSelection(text.toString().length)
