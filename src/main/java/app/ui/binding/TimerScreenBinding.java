/*
 * Binds the views of the timer_screen layout into typed final fields: two ArcCharts charts, many
 * ImageView icons, two LinearLayout panels, two ConstraintLayout bars and three TextViews.
 * inflate() builds the layout and passes its root to bind(). bind() looks up each child by id in a
 * fixed order and throws on the first missing one. bottomBar is the root itself, cast rather than
 * looked up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.R;

import ro.priravik.yogatimer.charts.ArcCharts;

public final class TimerScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.clock_arc_chart; secondaryChart uses the clock_arc_chart_2 id.
   */
  @NonNull
  public final ArcCharts primaryChart;

  @NonNull
  public final ArcCharts secondaryChart;

  /**
   * Looked up under R.id.start_icon, the same id constant IconsPanelBinding uses for iconOne.
   */
  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView pauseIcon;

  @NonNull
  public final ImageView resetIcon;

  @NonNull
  public final ImageView soundIcon;

  @NonNull
  public final ImageView modeIcon;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ImageView badgeIcon;

  /**
   * A child ConstraintLayout looked up under the top_bar id, unlike bottomBar.
   */
  @NonNull
  public final ConstraintLayout topBar;

  /**
   * Same object as rootView: bind() fills it by casting the root, so no bottom_bar id is involved.
   */
  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final ImageView menuIcon;

  /**
   * Looked up under R.id.timer_title_text, not a title_text id.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Only bind() calls this. Many ImageView parameters sit side by side, so a swapped argument
   * would compile and bind the wrong icon; keep the order used in bind().
   */
  private TimerScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArcCharts primaryChart, @NonNull ArcCharts secondaryChart,
      @NonNull ImageView startIcon, @NonNull ImageView pauseIcon, @NonNull ImageView resetIcon,
      @NonNull ImageView soundIcon, @NonNull ImageView modeIcon, @NonNull ImageView infoIcon,
      @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel,
      @NonNull ImageView badgeIcon, @NonNull ConstraintLayout topBar,
      @NonNull ConstraintLayout bottomBar, @NonNull ImageView menuIcon, @NonNull TextView titleText,
      @NonNull TextView timeText, @NonNull TextView labelText, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.primaryChart = primaryChart;
    this.secondaryChart = secondaryChart;
    this.startIcon = startIcon;
    this.pauseIcon = pauseIcon;
    this.resetIcon = resetIcon;
    this.soundIcon = soundIcon;
    this.modeIcon = modeIcon;
    this.infoIcon = infoIcon;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.badgeIcon = badgeIcon;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.menuIcon = menuIcon;
    this.titleText = titleText;
    this.timeText = timeText;
    this.labelText = labelText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  @NonNull
  public static TimerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, so root is the layout's own root for bind(). A
    // non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.timer_screen, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    // A missing view makes bind() throw even after the root has been added to parent.
    return bind(root);
  }

  @NonNull
  public static TimerScreenBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.clock_arc_chart;
      // The generic lookup casts to ArcCharts; a view of another class under this id throws
      // ClassCastException instead of returning null.
      ArcCharts primaryChart = ViewBindings.findChildViewById(rootView, id);
      if (primaryChart == null) {
        break missingId;
      }

      id = R.id.clock_arc_chart_2;
      // Both charts must be present; a layout with only one fails here with clock_arc_chart_2 in
      // the message.
      ArcCharts secondaryChart = ViewBindings.findChildViewById(rootView, id);
      if (secondaryChart == null) {
        break missingId;
      }

      id = R.id.start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.pause_icon;
      ImageView pauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (pauseIcon == null) {
        break missingId;
      }

      id = R.id.reset_icon;
      ImageView resetIcon = ViewBindings.findChildViewById(rootView, id);
      if (resetIcon == null) {
        break missingId;
      }

      id = R.id.sound_icon;
      ImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      id = R.id.mode_icon;
      ImageView modeIcon = ViewBindings.findChildViewById(rootView, id);
      if (modeIcon == null) {
        break missingId;
      }

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.left_panel;
      // Panels must be LinearLayouts; another view type under these ids fails the cast.
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.right_panel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.badge_icon;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // If the lookup fails here, the block ends before bottomBar is assigned.
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Needs no id and cannot fail, so id is left unchanged; the next lookup assigns it again.
      ConstraintLayout bottomBar = (ConstraintLayout) rootView;

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.timer_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      // Last lookup: once it passes, all 18 child lookups have found their views.
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, though the bottomBar cast
      // above would already have failed first.
      return new TimerScreenBinding((ConstraintLayout) rootView, primaryChart, secondaryChart,
          startIcon, pauseIcon, resetIcon, soundIcon, modeIcon, infoIcon, leftPanel, rightPanel,
          badgeIcon, topBar, bottomBar, menuIcon, titleText, timeText, labelText, leftIcon,
          rightIcon);
    }
    // id holds the id of the lookup that returned null; getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time, so a returned binding never has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
