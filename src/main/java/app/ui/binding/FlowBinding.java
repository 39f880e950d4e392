/*
 * Holds a FlowView root plus a second FlowView reference, fourFlow, both set once by the
 * constructor; getRoot returns rootView.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanlelin.common.widget.flow.FlowView;

public final class FlowBinding implements ViewBinding {
  @NonNull
  public final FlowView rootView;

  @NonNull
  public final FlowView fourFlow;

  public FlowBinding(@NonNull FlowView rootView, @NonNull FlowView fourFlow) {
    this.rootView = rootView;
    this.fourFlow = fourFlow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
