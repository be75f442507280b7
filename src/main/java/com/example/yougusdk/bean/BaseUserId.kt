/*
 * Holds one mutable user identifier string as a data class value.
 */
package com.example.yougusdk.bean

data class BaseUserId(var baseUserId: String)
