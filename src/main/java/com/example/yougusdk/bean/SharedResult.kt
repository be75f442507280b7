package com.example.yougusdk.bean

/**
 * The non-null counterpart of SharedEvent; shared holds the channel code as text, not Int.
 */
data class SharedResult(
    var title: String,
    var content: String,
    var imageUrl: String,
    /**
     * 1 简书
     * 2 微信好友
     * 3 微信朋友圈
     * 4 QQ
     * 5 微博
     */
    var shared: String,
)
