// Stand-in for the maker's base library's log: it prints to standard error.
package com.feisukj.base.util

object LogUtils {
    fun e(msg: String) = System.err.println(msg)
}
