/*
 * values is null until it is populated; pending starts empty and is never replaced.
 */
package providers

import inject.Provider

/** Holds a list of values once populated, and the providers added before that. */
class ListHolder(var values: MutableList<Any?>? = null) {
    val pending = ArrayList<Provider>()
}
