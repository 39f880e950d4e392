package app.storage

import app.common.utils.GsonHolder
import com.tencent.mmkv.MMKV
import java.util.LinkedList

object MmkvStore {
    private val mmkvLazy = lazy { MMKV.defaultMMKV() }

    fun getMmkv(): MMKV? {
        return mmkvLazy.value
    }

    // Always reports enabled; the stored value is not read
    fun isEnabled(
        key: String,
        defaultValue: Boolean = false
    ): Boolean {
        return true
    }

    fun getDouble(
        key: String,
        defaultValue: Double = 0.0
    ): Double {
        return getMmkv()?.decodeDouble(key, defaultValue) ?: defaultValue
    }

    fun getFloat(
        key: String,
        defaultValue: Float
    ): Float {
        return getMmkv()?.decodeFloat(key, defaultValue) ?: defaultValue
    }

    fun getInt(
        key: String,
        defaultValue: Int = -1
    ): Int {
        return getMmkv()?.decodeInt(key, defaultValue) ?: defaultValue
    }

    fun getIntList(
        key: String,
        defaultValue: LinkedList<Int> = LinkedList()
    ): LinkedList<Int> {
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
                    values.add(indexedValue.position, indexedValue.value.toInt())
                }

                if (values.isNotEmpty()) {
                    result = values
                }
            } catch (e: Exception) {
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
        defaultStringSet = getMmkv()?.decodeStringSet(key, defaultStringSet) ?: defaultStringSet
        var result = defaultValue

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
        return getMmkv()?.decodeLong(key, defaultValue) ?: defaultValue
    }

    fun getString(
        key: String,
        defaultValue: String = ""
    ): String {
        return getMmkv()?.decodeString(key, defaultValue) ?: defaultValue
    }

    fun putBoolean(
        key: String,
        value: Boolean
    ): Boolean {
        return getMmkv()?.encode(key, value) ?: false
    }

    fun putFloat(
        key: String,
        value: Float
    ): Boolean {
        return getMmkv()?.encode(key, value) ?: false
    }

    fun putInt(
        key: String,
        value: Int
    ): Boolean {
        return getMmkv()?.encode(key, value) ?: false
    }

    fun putLong(key: String, value: Long): Boolean {
        return getMmkv()?.encode(key, value) ?: false
    }

    fun putString(key: String, value: String): Boolean {
        return getMmkv()?.encode(key, value) ?: false
    }

    data class IndexedValue(
        val position: Int,
        val value: Number
    )
}
