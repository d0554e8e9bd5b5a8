/*
 * Holds a batch's current value; volatile, so every thread reads its latest write.
 */
package batches

class UpdateBatch(current: Any?) {
    @Volatile
    var current = current
}
