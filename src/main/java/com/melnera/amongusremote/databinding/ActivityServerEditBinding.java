/*
 * Gives typed access to the activity_server_edit form: a LinearLayout root and nineteen required
 * children covering text inputs, a RadioGroup, two RadioButtons, a key row, a checkbox and the
 * action buttons. Inflating reads the layout and hands its root to bind. Bind walks the ids in a
 * fixed order and builds the holder only when every one is found, otherwise throwing with the
 * first missing id's resource name. The holder exposes the views as final public fields and adds
 * no behaviour beyond getRoot.
 */
package com.melnera.amongusremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnera.amongusremote.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityServerEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RadioGroup; bind does not check that radioKey or radioPassword sit inside it, only
   * that each id exists beneath the root.
   */
  @NonNull
  public final RadioGroup authGroup;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnChooseKey;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialCheckBox checkAdvanced;

  /**
   * The text inputs are typed as TextInputEditText, so a plain EditText under any of these ids
   * would fail the cast in bind.
   */
  @NonNull
  public final TextInputEditText inputBin;

  @NonNull
  public final TextInputEditText inputHost;

  @NonNull
  public final TextInputEditText inputKeyPath;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputEditText inputPort;

  @NonNull
  public final TextInputEditText inputScreen;

  @NonNull
  public final TextInputEditText inputUsername;

  @NonNull
  public final TextInputEditText inputWorkDir;

  /**
   * Held as a LinearLayout, so the lookup in bind fails with ClassCastException if the layout
   * declares a different view class for keyRow.
   */
  @NonNull
  public final LinearLayout keyRow;

  @NonNull
  public final RadioButton radioKey;

  @NonNull
  public final RadioButton radioPassword;

  @NonNull
  public final TextView titleText;

  /**
   * Invoked only from bind, after all nineteen lookups succeeded. The argument order matches the
   * field list, and since many parameters share TextInputEditText, swapping two would still
   * compile but bind the wrong views.
   */
  private ActivityServerEditBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup authGroup,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnChooseKey,
      @NonNull MaterialButton btnDelete, @NonNull MaterialButton btnSave,
      @NonNull MaterialCheckBox checkAdvanced, @NonNull TextInputEditText inputBin,
      @NonNull TextInputEditText inputHost, @NonNull TextInputEditText inputKeyPath,
      @NonNull TextInputEditText inputName, @NonNull TextInputEditText inputPassword,
      @NonNull TextInputEditText inputPort, @NonNull TextInputEditText inputScreen,
      @NonNull TextInputEditText inputUsername, @NonNull TextInputEditText inputWorkDir,
      @NonNull LinearLayout keyRow, @NonNull RadioButton radioKey,
      @NonNull RadioButton radioPassword, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.authGroup = authGroup;
    this.btnBack = btnBack;
    this.btnChooseKey = btnChooseKey;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.checkAdvanced = checkAdvanced;
    this.inputBin = inputBin;
    this.inputHost = inputHost;
    this.inputKeyPath = inputKeyPath;
    this.inputName = inputName;
    this.inputPassword = inputPassword;
    this.inputPort = inputPort;
    this.inputScreen = inputScreen;
    this.inputUsername = inputUsername;
    this.inputWorkDir = inputWorkDir;
    this.keyRow = keyRow;
    this.radioKey = radioKey;
    this.radioPassword = radioPassword;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attach: the root stays detached and its layout_ attributes
    // are not applied against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only supplies layout parameters, and
    // attaching afterward keeps bind working on the layout root instead of the parent an attaching
    // inflate returns.
    View root = inflater.inflate(R.layout.activity_server_edit, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent. It happens before bind, so a layout missing a child is
      // left attached when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id; with inputHost and radioKey both absent,
      // inputHost is hit first and is the one the error names.
      id = R.id.authGroup;
      RadioGroup authGroup = ViewBindings.findChildViewById(rootView, id);
      if (authGroup == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChooseKey;
      MaterialButton btnChooseKey = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseKey == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.checkAdvanced;
      MaterialCheckBox checkAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (checkAdvanced == null) {
        break missingId;
      }

      id = R.id.inputBin;
      TextInputEditText inputBin = ViewBindings.findChildViewById(rootView, id);
      if (inputBin == null) {
        break missingId;
      }

      id = R.id.inputHost;
      TextInputEditText inputHost = ViewBindings.findChildViewById(rootView, id);
      if (inputHost == null) {
        break missingId;
      }

      id = R.id.inputKeyPath;
      TextInputEditText inputKeyPath = ViewBindings.findChildViewById(rootView, id);
      if (inputKeyPath == null) {
        break missingId;
      }

      id = R.id.inputName;
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputPort;
      TextInputEditText inputPort = ViewBindings.findChildViewById(rootView, id);
      if (inputPort == null) {
        break missingId;
      }

      id = R.id.inputScreen;
      TextInputEditText inputScreen = ViewBindings.findChildViewById(rootView, id);
      if (inputScreen == null) {
        break missingId;
      }

      id = R.id.inputUsername;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.inputWorkDir;
      TextInputEditText inputWorkDir = ViewBindings.findChildViewById(rootView, id);
      if (inputWorkDir == null) {
        break missingId;
      }

      id = R.id.keyRow;
      // The generic lookup's result is cast on assignment, so a matching id on a view that is not
      // a LinearLayout throws here rather than breaking out.
      LinearLayout keyRow = ViewBindings.findChildViewById(rootView, id);
      if (keyRow == null) {
        break missingId;
      }

      id = R.id.radioKey;
      RadioButton radioKey = ViewBindings.findChildViewById(rootView, id);
      if (radioKey == null) {
        break missingId;
      }

      id = R.id.radioPassword;
      RadioButton radioPassword = ViewBindings.findChildViewById(rootView, id);
      if (radioPassword == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top view is a LinearLayout; otherwise
      // ClassCastException is thrown after every child was found.
      return new ActivityServerEditBinding((LinearLayout) rootView, authGroup, btnBack,
          btnChooseKey, btnDelete, btnSave, checkAdvanced, inputBin, inputHost, inputKeyPath,
          inputName, inputPassword, inputPort, inputScreen, inputUsername, inputWorkDir, keyRow,
          radioKey, radioPassword, titleText);
    }
    // Only reached by a break, so id names the one lookup that failed; getResourceName turns that
    // number into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
