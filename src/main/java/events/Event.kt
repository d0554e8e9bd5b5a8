package events

/**
 * Something that can be started, and a lambda can implement it.
 */
fun interface Event {
    fun start()
}
