/*
 * Signals an authentication failure as a plain Exception with no message or cause.
 */
package com.dorreza.pidali.data.exceptions

class AuthException() : Exception()
