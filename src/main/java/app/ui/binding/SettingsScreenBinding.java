/*
 * Binds the views of the settings_screen layout into typed final fields: text labels and values,
 * several SwitchCompat toggles, icons, a drop-down spinner, a scroll view, a text input and
 * section layouts. inflate() builds the layout and passes its root to bind(). bind() looks up each
 * child by id in a fixed order and throws on the first missing one. One field, secondSection, is
 * the root itself rather than a looked-up child. The root must be a ConstraintLayout and is
 * returned by getRoot().
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.R;

import ro.priravik.artools.widget.ArDropDownSpinner;

public final class SettingsScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SwitchCompat soundSwitch;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final ImageView trailingIcon;

  /**
   * A widget type from a separate library; bind() casts the view under mode_spinner to it.
   */
  @NonNull
  public final ArDropDownSpinner modeSpinner;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final LinearLayout optionsRow;

  @NonNull
  public final SwitchCompat vibrateSwitch;

  @NonNull
  public final SwitchCompat autoStartSwitch;

  @NonNull
  public final TextView firstValue;

  @NonNull
  public final TextView secondValue;

  @NonNull
  public final TextView thirdValue;

  /**
   * Looked up like any other child, so it must carry the content_scroll id somewhere under the
   * root.
   */
  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final EditText noteInput;

  @NonNull
  public final ConstraintLayout firstSection;

  @NonNull
  public final ConstraintLayout secondSection;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final ConstraintLayout thirdSection;

  @NonNull
  public final SwitchCompat darkModeSwitch;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final TextView sixthLabel;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final SwitchCompat notifySwitch;

  /**
   * Only bind() calls this. Many parameters share a type (TextView, SwitchCompat, ImageView,
   * ConstraintLayout), so swapping two would still compile and bind the wrong views; the call in
   * bind() must follow this order exactly.
   */
  private SettingsScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull SwitchCompat soundSwitch, @NonNull TextView summaryText,
      @NonNull ImageView leadingIcon, @NonNull ImageView trailingIcon,
      @NonNull ArDropDownSpinner modeSpinner, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel,
      @NonNull LinearLayout optionsRow, @NonNull SwitchCompat vibrateSwitch,
      @NonNull SwitchCompat autoStartSwitch, @NonNull TextView firstValue,
      @NonNull TextView secondValue, @NonNull TextView thirdValue,
      @NonNull ScrollView contentScroll, @NonNull TextView footerText, @NonNull EditText noteInput,
      @NonNull ConstraintLayout firstSection, @NonNull ConstraintLayout secondSection,
      @NonNull TextView sectionTitle, @NonNull ConstraintLayout thirdSection,
      @NonNull SwitchCompat darkModeSwitch, @NonNull TextView fourthLabel,
      @NonNull TextView fifthLabel, @NonNull TextView sixthLabel, @NonNull ImageView actionIcon,
      @NonNull SwitchCompat notifySwitch) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.soundSwitch = soundSwitch;
    this.summaryText = summaryText;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
    this.modeSpinner = modeSpinner;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.optionsRow = optionsRow;
    this.vibrateSwitch = vibrateSwitch;
    this.autoStartSwitch = autoStartSwitch;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
    this.contentScroll = contentScroll;
    this.footerText = footerText;
    this.noteInput = noteInput;
    this.firstSection = firstSection;
    this.secondSection = secondSection;
    this.sectionTitle = sectionTitle;
    this.thirdSection = thirdSection;
    this.darkModeSwitch = darkModeSwitch;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.sixthLabel = sixthLabel;
    this.actionIcon = actionIcon;
    this.notifySwitch = notifySwitch;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout's own root, which bind()
    // expects. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.settings_screen, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    // Any missing view shows up here as a NullPointerException from bind(), after the layout may
    // already be attached to parent.
    return bind(root);
  }

  @NonNull
  public static SettingsScreenBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Each lookup first stores its id, so if it returns null the code after the block can name
      // that id.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.sound_switch;
      // The generic lookup casts to SwitchCompat; a view of another type under this id throws
      // ClassCastException instead of returning null.
      SwitchCompat soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.leading_icon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = R.id.trailing_icon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = R.id.mode_spinner;
      // This cast ties the layout to the library spinner class; a plain spinner under this id
      // would throw ClassCastException.
      ArDropDownSpinner modeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modeSpinner == null) {
        break missingId;
      }

      id = R.id.first_label;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.third_label;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.options_row;
      // Must be a LinearLayout, the only one among these children.
      LinearLayout optionsRow = ViewBindings.findChildViewById(rootView, id);
      if (optionsRow == null) {
        break missingId;
      }

      id = R.id.vibrate_switch;
      SwitchCompat vibrateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      id = R.id.auto_start_switch;
      SwitchCompat autoStartSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoStartSwitch == null) {
        break missingId;
      }

      id = R.id.first_value;
      TextView firstValue = ViewBindings.findChildViewById(rootView, id);
      if (firstValue == null) {
        break missingId;
      }

      id = R.id.second_value;
      TextView secondValue = ViewBindings.findChildViewById(rootView, id);
      if (secondValue == null) {
        break missingId;
      }

      id = R.id.third_value;
      TextView thirdValue = ViewBindings.findChildViewById(rootView, id);
      if (thirdValue == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.note_input;
      // Must be an EditText. Other TextView subclasses under this id fail the cast.
      EditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.first_section;
      // A lookup failure here ends the block before secondSection below is ever assigned.
      ConstraintLayout firstSection = ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }

      // Needs no id and cannot fail, so it does not touch id; the lookups that follow keep
      // reporting their own ids.
      ConstraintLayout secondSection = (ConstraintLayout) rootView;

      id = R.id.section_title;
      // The first lookup after the root cast; id is assigned again here, so a miss reports
      // section_title.
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.third_section;
      // A nested ConstraintLayout found under third_section, not the root.
      ConstraintLayout thirdSection = ViewBindings.findChildViewById(rootView, id);
      if (thirdSection == null) {
        break missingId;
      }

      id = R.id.dark_mode_switch;
      SwitchCompat darkModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (darkModeSwitch == null) {
        break missingId;
      }

      id = R.id.fourth_label;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.fifth_label;
      TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      id = R.id.sixth_label;
      TextView sixthLabel = ViewBindings.findChildViewById(rootView, id);
      if (sixthLabel == null) {
        break missingId;
      }

      id = R.id.action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.notify_switch;
      // Last lookup: once it passes, all 28 child lookups have found views.
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      // The root is cast again here, so a non-ConstraintLayout root would already have failed at
      // the secondSection cast above.
      return new SettingsScreenBinding((ConstraintLayout) rootView, titleText, soundSwitch,
          summaryText, leadingIcon, trailingIcon, modeSpinner, firstLabel, secondLabel, thirdLabel,
          optionsRow, vibrateSwitch, autoStartSwitch, firstValue, secondValue, thirdValue,
          contentScroll, footerText, noteInput, firstSection, secondSection, sectionTitle,
          thirdSection, darkModeSwitch, fourthLabel, fifthLabel, sixthLabel, actionIcon,
          notifySwitch);
    }
    // id holds the id of the lookup that returned null; getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
