package com.fenrorex.universal.gson

import com.google.gson.Gson

/**
 * One Gson shared by the maker's modules.
 */
object GsonFactory {
    /**
     * A Gson instance is thread-safe, so this one can serve every module.
     */
    private val gson = Gson()

    fun getGson(): Gson = gson
}
