/*
 * Wraps the item_shortcut layout, whose root is itself the MaterialButton, so binding needs no
 * child lookup.
 */
package com.melnera.amongusremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnera.amongusremote.R;
import com.google.android.material.button.MaterialButton;

public final class ItemShortcutBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton shortcutButton;

  private ItemShortcutBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton shortcutButton) {
    this.rootView = rootView;
    this.shortcutButton = shortcutButton;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortcutBinding bind(@NonNull View rootView) {
    // Explicit null check, since the cast below would let a null root pass without an exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the button: a layout whose root is any other view class throws
    // ClassCastException here.
    MaterialButton shortcutButton = (MaterialButton) rootView;

    // Both fields refer to the same view, so getRoot and shortcutButton return one object.
    return new ItemShortcutBinding(shortcutButton, shortcutButton);
  }
}
