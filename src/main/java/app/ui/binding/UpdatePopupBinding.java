/*
 * Inflates or wraps the update popup's root and looks up its two buttons by id, so callers use
 * typed fields instead of repeated view lookups. Both inflate overloads end in bind, and getRoot
 * returns the very view that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Typed references to the views of the update_popup layout. bind() throws, naming the first
 * required id it cannot find.
 */
public final class UpdatePopupBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout popupLayout;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final Button updateButton;

  private UpdatePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout popupLayout, @NonNull Button dismissButton,
      @NonNull Button updateButton) {
    this.rootView = rootView;
    this.popupLayout = popupLayout;
    this.dismissButton = dismissButton;
    this.updateButton = updateButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdatePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdatePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards makes sure bind gets the
    // layout's own root; inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.update_popup, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdatePopupBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // popupLayout is the root itself, so no lookup is needed.
      ConstraintLayout popupLayout = (ConstraintLayout) rootView;

      id = R.id.dismiss_button;
      Button dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.update_button;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the layout's root is not a
      // ConstraintLayout.
      return new UpdatePopupBinding((ConstraintLayout) rootView, popupLayout, dismissButton,
          updateButton);
    }
    // The message names the missing view by resource name rather than by its number; an id that
    // does not resolve to a resource makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
