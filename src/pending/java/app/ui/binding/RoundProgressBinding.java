package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.crypto2.StringDecoder;

import com.orange.widget.master.view.progressbar.RoundProgressBar;

public final class RoundProgressBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView centerIcon;

  @NonNull
  public final RoundProgressBar roundProgress;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView statusSubtitle;

  @NonNull
  public final TextView userStatus;

  public RoundProgressBinding(@NonNull FrameLayout rootView, @NonNull ImageView centerIcon,
      @NonNull TextView statusLabel, @NonNull TextView statusSubtitle,
      @NonNull RoundProgressBar roundProgress, @NonNull TextView userStatus) {
    this.rootView = rootView;
    this.centerIcon = centerIcon;
    this.statusLabel = statusLabel;
    this.statusSubtitle = statusSubtitle;
    this.roundProgress = roundProgress;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundProgressBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(2131492922, null, false);
    int id;
    missingId: {
      id = 2131296409;
      ImageView centerIcon = root.findViewById(id);
      if (centerIcon == null) {
        break missingId;
      }

      id = 2131296996;
      TextView statusLabel = root.findViewById(id);
      if (statusLabel == null) {
        break missingId;
      }

      id = 2131296997;
      TextView statusSubtitle = root.findViewById(id);
      if (statusSubtitle == null) {
        break missingId;
      }

      id = 2131297156;
      RoundProgressBar roundProgress = root.findViewById(id);
      if (roundProgress == null) {
        break missingId;
      }

      id = 2131297288;
      TextView userStatus = root.findViewById(id);
      if (userStatus == null) {
        break missingId;
      }

      return new RoundProgressBinding((FrameLayout) root, centerIcon, statusLabel, statusSubtitle, roundProgress, userStatus);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
