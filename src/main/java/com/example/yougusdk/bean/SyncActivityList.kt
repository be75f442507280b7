/*
 * Holds one activity as an integer id paired with its name.
 */
package com.example.yougusdk.bean

data class SyncActivityList(
    var id: Int,
    var activityName: String
)
