/*
 * Holds shared constants: string keys for passing values around, and integer codes for scroll
 * actions and scroll speeds.
 */
package com.example.yougusdk

class Config {
    companion object {

        const val DATA: String = "data"
        const val ACTIVITY_ID: String = "ACTIVITY_ID "
        const val SHARED: String = "shared "
        const val HEAD_PORTRAIT: String = "head_portrait "
        const val OPUS: String = "opus "
        const val SESSION_ID: String = "sessionId"
        const val NAME: String = "name"

        const val ACTION_SCROLL_INIT: Int = -1;//初始化滚动步长
        const val ACTION_SCROLL_START: Int = 1;//开始滚动action
        const val ACTION_SCROLL_PAUSE: Int = 2;//停止滚动action
        const val Speed: Int = 2;///滚动速度
        /**
         * The speed levels rise as 1, 2, 3, 5, 8, and Speed above has the same value as
         * SLOW_SPEED.
         */
        const val SNAIL_SPEED: Int = 1//蜗牛
        const val SLOW_SPEED: Int = 2//慢速
        const val NORMAL_SPEED: Int = 3//一般
        const val CELERITY_SPEED: Int = 5///快速
        const val HIGH_SPEED: Int = 8///超快
    }
}
