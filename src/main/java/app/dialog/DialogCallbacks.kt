package app.dialog

class DialogCallbacks {
    var onPositiveClick: (() -> Unit)? = null
    var onNegativeClick: (() -> Unit)? = null
    var onItemSelected: ((Int) -> Unit)? = null
    var onTextChanged: ((String) -> Unit)? = null
}
