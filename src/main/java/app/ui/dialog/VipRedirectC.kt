/*
 * Function object that opens VipActivity for its card via startVipActivity.
 */
package app.ui.dialog

internal class VipRedirectC(private val owner: PromoCardView) : () -> Unit {
    override fun invoke() {
        PromoCardView.startVipActivity(owner)
    }
}
