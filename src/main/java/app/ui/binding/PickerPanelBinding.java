/*
 * Binds the views of the picker_panel layout into typed final fields: three NumberPickers, each
 * with a LinearLayout container and a TextView label. inflate() builds the layout and passes its
 * root to bind(). bind() looks the children up by id, alternating picker and container and then
 * taking the three labels, and throws on the first missing one. The root must be a
 * ConstraintLayout and is returned by getRoot().
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class PickerPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final LinearLayout hourContainer;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final LinearLayout minuteContainer;

  @NonNull
  public final NumberPicker secondPicker;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final TextView hourLabel;

  @NonNull
  public final TextView minuteLabel;

  /**
   * Looked up under R.id.seconds_label, whose spelling differs from the field and from the
   * hour_label and minute_label ids.
   */
  @NonNull
  public final TextView secondLabel;

  /**
   * Only bind() calls this. The three pickers, containers and labels share types in pairs and
   * triples, so a swapped argument would still compile; keep the order used in bind().
   */
  private PickerPanelBinding(@NonNull ConstraintLayout rootView, @NonNull NumberPicker hourPicker,
      @NonNull LinearLayout hourContainer, @NonNull NumberPicker minutePicker,
      @NonNull LinearLayout minuteContainer, @NonNull NumberPicker secondPicker,
      @NonNull LinearLayout secondContainer, @NonNull TextView hourLabel,
      @NonNull TextView minuteLabel, @NonNull TextView secondLabel) {
    this.rootView = rootView;
    this.hourPicker = hourPicker;
    this.hourContainer = hourContainer;
    this.minutePicker = minutePicker;
    this.minuteContainer = minuteContainer;
    this.secondPicker = secondPicker;
    this.secondContainer = secondContainer;
    this.hourLabel = hourLabel;
    this.minuteLabel = minuteLabel;
    this.secondLabel = secondLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, so root stays the layout's own root for bind(). A
    // non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.picker_panel, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerPanelBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.hour_picker;
      // If a view exists under this id but is not a NumberPicker, the assignment throws
      // ClassCastException rather than giving null.
      NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.hour_container;
      LinearLayout hourContainer = ViewBindings.findChildViewById(rootView, id);
      if (hourContainer == null) {
        break missingId;
      }

      id = R.id.minute_picker;
      NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.minute_container;
      LinearLayout minuteContainer = ViewBindings.findChildViewById(rootView, id);
      if (minuteContainer == null) {
        break missingId;
      }

      id = R.id.second_picker;
      NumberPicker secondPicker = ViewBindings.findChildViewById(rootView, id);
      if (secondPicker == null) {
        break missingId;
      }

      id = R.id.second_container;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.hour_label;
      TextView hourLabel = ViewBindings.findChildViewById(rootView, id);
      if (hourLabel == null) {
        break missingId;
      }

      id = R.id.minute_label;
      TextView minuteLabel = ViewBindings.findChildViewById(rootView, id);
      if (minuteLabel == null) {
        break missingId;
      }

      // Last lookup: once it passes, every required view was found and id is no longer needed.
      id = R.id.seconds_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is not a ConstraintLayout.
      return new PickerPanelBinding((ConstraintLayout) rootView, hourPicker, hourContainer,
          minutePicker, minuteContainer, secondPicker, secondContainer, hourLabel, minuteLabel,
          secondLabel);
    }
    // id is still the id of the lookup that returned null, since each lookup assigns id just
    // before it runs. getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by name at bind time, so no field of a returned binding is ever
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
