/*
 * Extensions that map keyboard editor actions on an EditText to callbacks, and check the entered
 * text. Each listener setter goes through setOnEditorActionListener, so calling a second one on
 * the same field replaces the first. Returning true consumes the action; false leaves any other
 * action to default handling.
 */
package com.dorreza.pidali.ui.base

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.view.View
import kotlin.text.toDoubleOrNull

fun EditText.setOnDoneListener(onDone: (v: View) -> Unit) {
    setOnEditorActionListener { v, actionId, _ ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                onDone(v)
                true
            }
            else -> false
        }
    }
}

fun EditText.setOnNextListener(onNext: (v: View) -> Unit) {
    setOnEditorActionListener { v, actionId, _ ->
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                onNext(v)
                true
            }

            else -> false
        }
    }
}

fun EditText.setOnDoneOrNextListener(onDone: (v: View) -> Unit) {
    setOnEditorActionListener { v, actionId, _ ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_NEXT -> {
                onDone(v)
                true
            }

            else -> false
        }
    }
}

/**
 * Whitespace counts as text, so "  " is not empty.
 */
fun EditText.textIsEmpty() = text.toString().isEmpty()

/**
 * "12." parses as 12.0 and counts as numeric; "", "1,5" and "abc" give null and count as not
 * numeric.
 */
fun EditText.textIsNotNumeric() = text.toString().toDoubleOrNull() == null
