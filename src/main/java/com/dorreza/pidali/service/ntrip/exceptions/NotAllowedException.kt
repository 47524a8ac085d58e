package com.dorreza.pidali.service.ntrip.exceptions

import java.net.SocketException

/**
 * 接続を許可されていません
 */
class NotAllowedException(msg: String) : SocketException(msg)
