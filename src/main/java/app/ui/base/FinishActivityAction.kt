/*
 * Finishes the wrapped activity whenever this object is invoked as a function.
 */
package app.ui.base

import com.orange.widget.master.base.BaseAppCompatActivity

class FinishActivityAction(private val activity: BaseAppCompatActivity<*>) : () -> Unit {
    override operator fun invoke() {
        activity.finish()
    }
}
