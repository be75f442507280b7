/*
 * Wraps a single integer work id in a mutable data class.
 */
package com.example.yougusdk.bean

data class UploadWord(
    /**
     * 作品id
     */
    var opusId: Int
)
