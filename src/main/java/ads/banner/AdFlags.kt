package ads.banner

object AdFlags {
    @JvmField
    var exposed = false
}
