/*
 * Turns the first occurrence of a substring in a TextView's current text into a tappable link.
 */
package com.dorreza.pidali.ui.base

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun TextView.setOnSpanClickListener(clickText: String, onClick: (clickText: String) -> Unit) {
    val spannableString = SpannableString(text)
    val clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke(clickText)
        }
    }

    // If clickText is absent, indexOf gives -1 and setSpan throws, so the text must already
    // contain clickText when this runs.
    val clickSpanStartIndex = text.toString().indexOf(clickText)
    val clickSpanEndIndex = clickSpanStartIndex + clickText.length
    spannableString.setSpan(
        clickableSpan,
        clickSpanStartIndex,
        clickSpanEndIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    // LinkMovementMethod is needed for taps to reach the ClickableSpan.
    movementMethod = LinkMovementMethod()
    setText(spannableString)
}
