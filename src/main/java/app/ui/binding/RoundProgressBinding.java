/*
 * Binds a FrameLayout root holding an ImageView, three TextViews and a RoundProgressBar. inflate
 * builds the layout with no parent and finds the five children by id in a fixed order. It throws a
 * NullPointerException naming the first missing one, while the constructor stores views already
 * found.
 */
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
  public final ImageView image;

  @NonNull
  public final RoundProgressBar progress;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView footer;

  public RoundProgressBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull RoundProgressBar progress, @NonNull TextView footer) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
    this.progress = progress;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters wait until a container adds it, and the
    // final cast requires the root to be a FrameLayout.
    View root = inflater.inflate(2131492922, null, false);
    int id;
    // Each step sets id first, so a break leaves the failing id in place. For example, a missing
    // subtitle exits at the third check with id on subtitle's constant, and the image and title
    // already found are dropped.
    missingId: {
      id = 2131296409;
      ImageView image = root.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = 2131296996;
      TextView title = root.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = 2131296997;
      TextView subtitle = root.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131297156;
      RoundProgressBar progress = root.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = 2131297288;
      TextView footer = root.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      return new RoundProgressBinding((FrameLayout) root, image, title, subtitle, progress, footer);
    }
    String missingId = root.getResources().getResourceName(id);
    // The message joins the decoded prefix to the missing view's full resource name, so logs point
    // at the exact entry.
    throw new NullPointerException(StringDecoder.decode("").concat(missingId));
  }
}
