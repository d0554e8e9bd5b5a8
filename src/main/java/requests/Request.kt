/*
 * An empty marker interface for requests given to a RequestHandler.
 */
package requests

interface Request
