package com.dorreza.pidali.service.ntrip.exceptions

import java.net.SocketException

/**
 *  該当マウントポイントが見つかりません
 */
class NotFoundException(msg: String) : SocketException(msg)
