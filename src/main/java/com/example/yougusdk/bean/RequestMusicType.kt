/*
 * Carries an id together with page number and page size integers as paging values.
 */
package com.example.yougusdk.bean

data class RequestMusicType(var id: Int, var pageNum: Int, var pageSize: Int)
