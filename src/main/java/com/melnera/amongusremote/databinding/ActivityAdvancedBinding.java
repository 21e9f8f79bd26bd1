/*
 * Gives typed access to the activity_advanced layout: its LinearLayout root plus eight required
 * children. Both inflate overloads read the layout and pass its root to bind, which looks up every
 * child by id and either builds the holder in one step or throws naming the first child it could
 * not find. All fields are final and set once by the private constructor, so a holder only comes
 * from bind and never holds a null view.
 */
package com.melnera.amongusremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityAdvancedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnExit;

  @NonNull
  public final ImageButton btnHistoryDown;

  @NonNull
  public final ImageButton btnHistoryUp;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final MaterialButton btnShortcuts;

  @NonNull
  public final EditText cmdInput;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView terminalList;

  /**
   * Only bind calls this, and only after every lookup succeeded, which is what keeps the NonNull
   * marks on the fields true.
   */
  private ActivityAdvancedBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnExit,
      @NonNull ImageButton btnHistoryDown, @NonNull ImageButton btnHistoryUp,
      @NonNull MaterialButton btnSend, @NonNull MaterialButton btnShortcuts,
      @NonNull EditText cmdInput, @NonNull TextView statusText,
      @NonNull RecyclerView terminalList) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnHistoryDown = btnHistoryDown;
    this.btnHistoryUp = btnHistoryUp;
    this.btnSend = btnSend;
    this.btnShortcuts = btnShortcuts;
    this.cmdInput = cmdInput;
    this.statusText = statusText;
    this.terminalList = terminalList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout parameters are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even with a parent. The parent still shapes the root's layout parameters,
    // and attaching separately means bind gets the layout root rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_advanced, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent; with a null one this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvancedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.btnExit;
      // The lookup is generic, so assigning to MaterialButton casts the result; a view of another
      // class under this id throws ClassCastException instead of reaching the missing-view path.
      MaterialButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnHistoryDown;
      ImageButton btnHistoryDown = ViewBindings.findChildViewById(rootView, id);
      if (btnHistoryDown == null) {
        break missingId;
      }

      id = R.id.btnHistoryUp;
      ImageButton btnHistoryUp = ViewBindings.findChildViewById(rootView, id);
      if (btnHistoryUp == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnShortcuts;
      MaterialButton btnShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (btnShortcuts == null) {
        break missingId;
      }

      id = R.id.cmdInput;
      EditText cmdInput = ViewBindings.findChildViewById(rootView, id);
      if (cmdInput == null) {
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

      // The root is cast rather than searched, so a layout whose top view is not a LinearLayout
      // fails here even after all eight children were found.
      return new ActivityAdvancedBinding((LinearLayout) rootView, btnExit, btnHistoryDown,
          btnHistoryUp, btnSend, btnShortcuts, cmdInput, statusText, terminalList);
    }
    // Only a break lands here, with id still holding the failed lookup; if btnSend and statusText
    // were both absent, btnSend is tried first and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
