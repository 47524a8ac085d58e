package com.dorreza.pidali.service.ntrip.exceptions

import java.net.SocketException

/**
 *  予期しない異常が発生しました
 */
class UndefinedException(msg: String) : SocketException(msg)
