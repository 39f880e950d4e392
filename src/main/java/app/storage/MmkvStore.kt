/*
 * Wraps the default MMKV key-value store in a singleton with typed getters and putters. The store
 * is obtained lazily through mmkv. Every getter falls back to its default when mmkv is null, and
 * every putter then returns false. Integer lists are stored as a JSON string of position and value
 * pairs, and integer sets as MMKV string sets. The @JvmStatic helpers that take a mask give Java
 * callers the defaulted parameters.
 */
package app.storage

import app.common.utils.GsonHolder
import com.tencent.mmkv.MMKV
import java.util.LinkedList

object MmkvStore {
    /**
     * The default instance is fetched on first access and reused afterwards.
     */
    private val mmkvLazy = lazy { MMKV.defaultMMKV() }

    val mmkv: MMKV?
        get() = mmkvLazy.value

    val instance: MmkvStore
        get() = this

    fun isEnabled(
        key: String,
        defaultValue: Boolean = false
    ): Boolean {
        return mmkv?.decodeBool(key, defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = isEnabled(key, defaultValue)

    fun read(key: String, defaultValue: String = ""): String = getString(key, defaultValue)

    fun put(key: String, value: String): Boolean = putString(key, value)

    /**
     * An absent or unparsable set gives an empty array, since getIntSet's default is emptySet.
     */
    fun getIntArray(key: String): IntArray = getIntSet(key).toIntArray()

    fun getWidgetServiceId(serviceName: String, defaultValue: Int): Int = getInt(serviceName, defaultValue)

    fun setWidgetServiceId(serviceName: String, appWidgetId: Int): Boolean = putInt(serviceName, appWidgetId)

    // The forms Java callers use for the defaulted parameters: bit 2 of mask = take the default value
    @JvmStatic
    fun getString(store: MmkvStore, key: String, defaultValue: String?, mask: Int): String =
        store.getString(key, if (mask and 2 != 0 || defaultValue == null) "" else defaultValue)

    /**
     * Delegates unchanged, so the same mask rule holds: mask 2 or 3 looks up with default ""
     * whatever defaultValue is; mask 0 with defaultValue "x" uses "x"; a null defaultValue also
     * becomes "".
     */
    @JvmStatic
    fun getStringDefault(store: MmkvStore, key: String, defaultValue: String?, mask: Int): String =
        getString(store, key, defaultValue, mask)

    /**
     * A mask with bit 2 set substitutes -1, the same default the instance getInt uses.
     */
    @JvmStatic
    fun getIntDefault(store: MmkvStore, key: String, defaultValue: Int, mask: Int): Int =
        store.getInt(key, if (mask and 2 != 0) -1 else defaultValue)

    /**
     * A null default or a mask with bit 2 set gives a fresh empty list.
     */
    @JvmStatic
    fun getIntList(store: MmkvStore, key: String, defaultValue: LinkedList<Int>?, mask: Int): LinkedList<Int> =
        store.getIntList(key, if (mask and 2 != 0 || defaultValue == null) LinkedList() else defaultValue)

    fun getDouble(
        key: String,
        defaultValue: Double = 0.0
    ): Double {
        return mmkv?.decodeDouble(key, defaultValue) ?: defaultValue
    }

    fun getFloat(
        key: String,
        defaultValue: Float
    ): Float {
        return mmkv?.decodeFloat(key, defaultValue) ?: defaultValue
    }

    fun getInt(
        key: String,
        defaultValue: Int = -1
    ): Int {
        return mmkv?.decodeInt(key, defaultValue) ?: defaultValue
    }

    fun getIntList(
        key: String,
        defaultValue: LinkedList<Int> = LinkedList()
    ): LinkedList<Int> {
        // result is replaced only after every pair is inserted and at least one exists, so a
        // failure midway returns defaultValue instead of a partial list.
        var result = defaultValue
        val json = getString(key, "")
        val values = LinkedList<Int>()

        if (json.isNotEmpty()) {
            try {
                val indexedValues =
                    GsonHolder.gson.fromJson<LinkedList<IndexedValue>>(
                        json,
                        LinkedListTypeToken().type
                    )

                // Each value is inserted at its stored position
                for (indexedValue in indexedValues) {
                    // LinkedList.add(index) shifts later elements, so the pairs (0,5) then (0,7)
                    // give [7, 5]. A position past the current size throws
                    // IndexOutOfBoundsException, which is caught below. toInt() truncates
                    // fractional numbers.
                    values.add(indexedValue.position, indexedValue.value.toInt())
                }

                if (values.isNotEmpty()) {
                    result = values
                }
            } catch (e: Exception) {
                // Malformed JSON, a null parse result or a bad position is only logged, and the
                // default is returned.
                e.printStackTrace()
            }
        }

        return result
    }

    fun getIntSet(
        key: String,
        defaultValue: Set<Int> = emptySet()
    ): Set<Int> {
        var defaultStringSet = emptySet<String>()
        // Despite its name, this variable holds the stored set after this line; it stays empty
        // when the key is absent or mmkv is null.
        defaultStringSet = mmkv?.decodeStringSet(key, defaultStringSet) ?: defaultStringSet
        var result = defaultValue

        // Non-integer entries are dropped, so {"3","x"} gives {3} and a set of only non-numeric
        // strings gives an empty set rather than defaultValue.
        if (defaultStringSet.isNotEmpty()) {
            result = defaultStringSet
                .mapNotNull {
                    it.toIntOrNull()
                }
                .toSet()
        }

        return result
    }

    fun getLong(
        key: String,
        defaultValue: Long = 0L
    ): Long {
        return mmkv?.decodeLong(key, defaultValue) ?: defaultValue
    }

    fun getString(
        key: String,
        defaultValue: String = ""
    ): String {
        return mmkv?.decodeString(key, defaultValue) ?: defaultValue
    }

    fun putBoolean(
        key: String,
        value: Boolean
    ): Boolean {
        // Returns MMKV's encode result, or false when the store is unavailable.
        return mmkv?.encode(key, value) ?: false
    }

    fun putFloat(
        key: String,
        value: Float
    ): Boolean {
        return mmkv?.encode(key, value) ?: false
    }

    fun putInt(
        key: String,
        value: Int
    ): Boolean {
        return mmkv?.encode(key, value) ?: false
    }

    fun putLong(key: String, value: Long): Boolean {
        return mmkv?.encode(key, value) ?: false
    }

    fun putString(key: String, value: String): Boolean {
        return mmkv?.encode(key, value) ?: false
    }

    data class IndexedValue(
        val position: Int,
        val value: Number
    )
}
