/*
 * Serializable record of one finished resource: user, local path, remote url, title, id, duration,
 * plan, uuid and free flag.
 */
package com.example.yougusdk.bean

import java.io.Serializable

data class CompletedData(
    var baseUserId: String?,
    var path: String?,
    var yunUrl: String?,
    var title: String,
    var resourceId: Int,
    var activityName: String?,
    var duration: Float,
    var planId: String?,
    var uuid: String,//标识
    var isFreeReadRes: Int//是否免费
) : Serializable
