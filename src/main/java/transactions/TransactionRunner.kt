/*
 * create is the only way to build one, and it reads the registry once, so later changes to the
 * registry reach no existing runner.
 */
package transactions

import registry.Registry

/** Runs the work registered under a context name. */
class TransactionRunner private constructor(private val work: Runnable) {
    fun execute() {
        work.run()
    }

    companion object {
        fun create(context: String): TransactionRunner =
            TransactionRunner(Registry.cache[context] ?: throw IllegalArgumentException("Nothing registered for $context"))
    }
}
