// Stand-in for the maker's base library, which is not to be had: it decodes nothing.
package com.feisukj.base.util

object AESUtils {
    fun decrypt(text: String): String = text
}
