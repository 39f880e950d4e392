/*
 * Holds a fixed map of decoded string pairs and offers a reverse lookup that finds a key from its
 * value, so callers can map either way with one table.
 */
package app.express

import app.crypto2.StringDecoder

object ExpressCodes {

    val codes = mapOf(
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("")
    )

    /**
     * Scans every entry in map order and keeps the last one whose value matches, so if two keys
     * share a value the later entry wins; with no match it returns an empty string, not null.
     */
    fun findKeyByValue(value: String): String {
        return codes.entries.lastOrNull { it.value == value }?.key ?: ""
    }

}
