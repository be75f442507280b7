/*
 * Serializable holder of a QR code string, data type and user id, with the device id defaulting to
 * zero.
 */
package com.example.yougusdk.bean

import java.io.Serializable

data class QrCodeBean(
    var qrCode: String?,
    var dataType: Int,
    var deviceId: Int = 0,
    var baseUserId:String?
) : Serializable
