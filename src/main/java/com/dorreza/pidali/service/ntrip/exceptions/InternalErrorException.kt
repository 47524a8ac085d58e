package com.dorreza.pidali.service.ntrip.exceptions

import java.net.SocketException

/**
 *  処理異常が発生しました
 */
class InternalErrorException(msg: String) : SocketException(msg)
