package com.fenrorex.universal.common

import android.os.Environment

/**
 * Paths shared by the maker's modules.
 */
object Constant {
    // 缓存目录
    val PATH_CACHE: String = Environment.getExternalStorageDirectory().absolutePath + "/fenrorex/cache"
}
