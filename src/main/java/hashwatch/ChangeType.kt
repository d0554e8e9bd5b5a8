/*
 * The three kinds of change a tracked file can have.
 */
package hashwatch

enum class ChangeType { ADDED, UPDATED, REMOVED }
