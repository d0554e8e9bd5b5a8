/*
 * A one-method interface, so a lambda can serve as the callback.
 */
package text

import android.graphics.Typeface

/** Receives a loaded font; the library's caller implements it. */
fun interface FontCallback {
    fun onFontRetrieved(typeface: Typeface)
}
