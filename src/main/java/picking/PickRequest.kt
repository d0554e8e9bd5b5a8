/*
 * Carries the request code that the contact pick result comes back with.
 */
package picking

class PickRequest(val requestCode: Int)
