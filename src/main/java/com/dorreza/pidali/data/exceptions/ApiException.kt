/*
 * Marks API failures as an IOException subtype with no message or cause.
 */
package com.dorreza.pidali.data.exceptions

import java.io.IOException

class ApiException: IOException()
