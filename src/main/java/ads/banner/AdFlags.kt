package ads.banner

object AdFlags {
    @JvmField
    var exposed = false

    /** Read by some screens under this name: the same switch as [exposed]. */
    var enabled: Boolean
        get() = exposed
        set(value) {
            exposed = value
        }
}
