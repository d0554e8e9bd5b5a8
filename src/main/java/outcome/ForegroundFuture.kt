/*
 * A PendingFuture subtype that adds nothing, used to follow a worker's foreground info.
 */
package outcome

import pending.PendingFuture

class ForegroundFuture : PendingFuture()
