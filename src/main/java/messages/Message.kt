/*
 * An empty type that is passed as the message to consumers.
 */
package messages

class Message
