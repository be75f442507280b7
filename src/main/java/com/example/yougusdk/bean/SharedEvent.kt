package com.example.yougusdk.bean

/**
 * 外层通知
 */
data class SharedEvent(
    var title: String?,
    var content: String?,
    var imageUrl: String?,
    var shared: String?
)
