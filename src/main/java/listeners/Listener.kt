/*
 * A function over change lists that, for tag 10, runs a tag-25 TaggedTask on each change's file in
 * order; any other tag does nothing.
 */
package listeners

import app.tasks.TaggedTask
import hashwatch.Change

/** Acts on a list of changes by its [tag], on [target]. */
class Listener(val tag: Int, val target: Any?) : (List<Change>) -> Unit {
    override fun invoke(changes: List<Change>) {
        when (tag) {
            10 -> for (change in changes) {
                TaggedTask(25, target, change.file).run()
            }
        }
    }
}
