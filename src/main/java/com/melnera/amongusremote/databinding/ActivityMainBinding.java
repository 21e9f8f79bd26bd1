/*
 * Gives typed access to the activity_main layout: a LinearLayout root and thirteen required
 * children, among them the buttons, status views and terminalList. Inflating goes through bind,
 * which resolves each child by id in a fixed order and either returns a fully populated holder or
 * throws with the resource name of the first absent id. Nothing is looked up again after bind, so
 * each final field keeps pointing at the view found then.
 */
package com.melnera.amongusremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnera.amongusremote.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAdvanced;

  @NonNull
  public final MaterialButton btnReconnect;

  @NonNull
  public final MaterialButton btnRestart;

  @NonNull
  public final MaterialButton btnStop;

  @NonNull
  public final MaterialButton connectButton;

  @NonNull
  public final MaterialButton serverButton;

  @NonNull
  public final TextView serverInfoText;

  @NonNull
  public final ImageButton settingsButton;

  /**
   * Typed as MaterialCardView; bind's assignment casts the lookup result, so a different class
   * under this id throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView statusCard;

  /**
   * Declared as plain View, so whatever view class the layout puts under this id is accepted
   * without a cast failure.
   */
  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView terminalList;

  @NonNull
  public final TextView titleText;

  /**
   * Private and reached only from bind once all thirteen lookups have returned non-null views.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnAdvanced,
      @NonNull MaterialButton btnReconnect, @NonNull MaterialButton btnRestart,
      @NonNull MaterialButton btnStop, @NonNull MaterialButton connectButton,
      @NonNull MaterialButton serverButton, @NonNull TextView serverInfoText,
      @NonNull ImageButton settingsButton, @NonNull MaterialCardView statusCard,
      @NonNull View statusDot, @NonNull TextView statusText, @NonNull RecyclerView terminalList,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnAdvanced = btnAdvanced;
    this.btnReconnect = btnReconnect;
    this.btnRestart = btnRestart;
    this.btnStop = btnStop;
    this.connectButton = connectButton;
    this.serverButton = serverButton;
    this.serverInfoText = serverInfoText;
    this.settingsButton = settingsButton;
    this.statusCard = statusCard;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.terminalList = terminalList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind cast, typed narrowly so callers can use layout
    // methods without casting.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with no attach, leaving the root unattached and its
    // layout parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout parameters here; attaching happens below so that
    // bind receives the layout root, not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Runs before bind, so a layout with a missing child is already attached to the parent when
      // the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // with its id so the error can name it.
    int id;
    missingId: {
      // The order of these lookups decides which id an error reports; with btnStop and titleText
      // both absent, btnStop is reached first and named.
      id = R.id.btnAdvanced;
      MaterialButton btnAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (btnAdvanced == null) {
        break missingId;
      }

      id = R.id.btnReconnect;
      MaterialButton btnReconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnReconnect == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      MaterialButton btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnStop;
      MaterialButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.connectButton;
      MaterialButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.serverButton;
      MaterialButton serverButton = ViewBindings.findChildViewById(rootView, id);
      if (serverButton == null) {
        break missingId;
      }

      id = R.id.serverInfoText;
      TextView serverInfoText = ViewBindings.findChildViewById(rootView, id);
      if (serverInfoText == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.statusCard;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.statusDot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.terminalList;
      RecyclerView terminalList = ViewBindings.findChildViewById(rootView, id);
      if (terminalList == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout top view; any other class throws ClassCastException
      // after all children matched.
      return new ActivityMainBinding((LinearLayout) rootView, btnAdvanced, btnReconnect, btnRestart,
          btnStop, connectButton, serverButton, serverInfoText, settingsButton, statusCard,
          statusDot, statusText, terminalList, titleText);
    }
    // Converts the numeric id of the failed lookup into its full resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
