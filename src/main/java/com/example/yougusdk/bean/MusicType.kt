/*
 * Pairs an integer id with a type name string in a data class.
 */
package com.example.yougusdk.bean

data class MusicType(
    var id: Int,
    var typeName: String
)
