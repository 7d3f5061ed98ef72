/*
 * A content-type function that returns null for every item it receives.
 */
package com.lordaza.ui.detail

internal object DetailPostNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
