/*
 * process takes a request and whether this attempt is a retry.
 */
package runner

import requests.Request

/** Handles requests; the library's caller implements it. */
interface RequestHandler {
    fun process(request: Request, retry: Boolean)
}
