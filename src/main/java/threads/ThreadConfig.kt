/*
 * Pairs a thread priority with an optional StrictMode thread policy to apply.
 */
package threads

import android.os.StrictMode

class ThreadConfig(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?)
