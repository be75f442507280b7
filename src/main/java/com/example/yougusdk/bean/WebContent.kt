/*
 * Holds one work's id, content, author, name and user id, plus optional related-activity fields.
 */
package com.example.yougusdk.bean

import java.io.Serializable

/**
 * Implements Serializable, so Java serialization can write whole instances.
 */
data class WebContent(
    var resourceId: Int,
    /**
     * 作品内容
     */
    var content: String,
    /**
     * 作者
     */
    var author: String,
    /**
     * 名称
     */
    var resName: String,
    var baseUserId: String,
    /**
     *相关活动
     * activityName
     * activityId
     */
    var activityName: String?,
    var activityId: String? ,
    var isFreeReadRes: Int
):Serializable{}
