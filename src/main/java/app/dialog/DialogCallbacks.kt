/*
 * Holds optional click, item-index and text-change callbacks as Java-visible fields; each may be
 * null.
 */
package app.dialog

class DialogCallbacks {
    @JvmField
    var onPositiveClick: (() -> Unit)? = null
    @JvmField
    var onNegativeClick: (() -> Unit)? = null
    @JvmField
    var onItemSelected: ((Int) -> Unit)? = null
    @JvmField
    var onTextChanged: ((String) -> Unit)? = null
}
