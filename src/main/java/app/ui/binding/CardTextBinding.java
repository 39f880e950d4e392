package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CardTextBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView metaCompany;

  @NonNull
  public final TextView metaDate;

  @NonNull
  public final TextView metaService;

  @NonNull
  public final TextView metaValue;

  public CardTextBinding(@NonNull CardView rootView, @NonNull TextView metaCompany,
      @NonNull CardView metaCard, @NonNull TextView metaDate, @NonNull TextView metaService,
      @NonNull TextView metaValue) {
    this.rootView = rootView;
    this.metaCompany = metaCompany;
    this.metaDate = metaDate;
    this.metaService = metaService;
    this.metaValue = metaValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
