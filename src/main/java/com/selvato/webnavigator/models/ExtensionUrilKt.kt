@file:JvmName("ExtensionUrilKt")

package com.selvato.webnavigator.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun <T>MutableList<T>.moveItem(formPos: Int, toPos: Int) {
    val i = this[formPos]
    // toPos counts positions after the removal, so moving 0 to 2 in [a,b,c] gives [b,c,a].
    this.removeAt(formPos)
    this.add(toPos, i)
}

// Returns null when the string can't be parsed with the given pattern
fun String.toDate(pattern: String = "yyyy/MM/dd HH:mm:ss", locale: Locale = Locale.JAPANESE): Date?{
    return try{
        val dataFormatter = SimpleDateFormat(pattern, locale)
        dataFormatter.parse(this)
    }catch (e: Exception){
        e.printStackTrace()
        null
    }
}
