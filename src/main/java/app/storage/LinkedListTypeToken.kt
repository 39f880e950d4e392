/*
 * Captures the generic type LinkedList<IndexedValue> so Gson can deserialize the elements despite
 * type erasure.
 */
package app.storage

import com.google.gson.reflect.TypeToken
import java.util.LinkedList

class LinkedListTypeToken : TypeToken<LinkedList<MmkvStore.IndexedValue>>()
