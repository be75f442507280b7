package com.example.yougusdk.bean

/**
 * All fields are mutable; only baseUserId is nullable, so callers may omit it.
 */
data class SearchReq(
    var baseUserId: String?,
    var valid: Int,
    var orderBy: Int,
    var pageNum: Int,
    var pageSize: Int,
    /**
     *  传 49 时只查公开文章  传 50 查所有作品
     */

    var filterSpecifiedResType: Int//所有作品 50

)
