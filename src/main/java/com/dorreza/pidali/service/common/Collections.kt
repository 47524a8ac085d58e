/*
 * Copies this collection, then removes, for each item of list, the first element equal to it under
 * all three selectors. Items with no match change nothing.
 */
package com.dorreza.pidali.service.common

inline fun <T, R> Collection<T>.subtractBy(
    list: List<T>,
    crossinline selector: (T) -> R,
    crossinline selector2: (T) -> R,
    crossinline selector3: (T) -> R,
): List<T> =
    this.toMutableList().apply {
        list.forEach { target ->
            find {
                selector(target) == selector(it) &&
                        selector2(target) == selector2(it) &&
                        selector3(target) == selector3(it)
            }?.let { remove(it) }
        }
    }
