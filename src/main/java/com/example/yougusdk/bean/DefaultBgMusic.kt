/*
 * Wraps a single integer resource id as a data class value.
 */
package com.example.yougusdk.bean

data class DefaultBgMusic(var resourceId: Int)
