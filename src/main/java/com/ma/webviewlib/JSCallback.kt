/*
 * Takes a status code that a page reports, as a string.
 */
package com.ma.webviewlib

interface JSCallback {
    fun sendStatusCode(status: String)
}
