/*
 * Pairs a file path with the kind of change it saw.
 */
package hashwatch

data class Change(val type: ChangeType, val file: String)
