/*
 * Gives typed access to the sheet_shortcuts layout: a LinearLayout root holding a RecyclerView
 * found by the shortcutList id. inflate builds the tree without attaching it, adds it to the
 * parent only when attachToParent is true, and then hands the root to bind, which finds the list
 * and casts the root.
 */
package com.melnera.amongusremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melnera.amongusremote.R;

public final class SheetShortcutsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView shortcutList;

    private SheetShortcutsBinding(LinearLayout rootView, RecyclerView shortcutList) {
        this.rootView = rootView;
        this.shortcutList = shortcutList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SheetShortcutsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SheetShortcutsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sheet_shortcuts, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static SheetShortcutsBinding bind(View rootView) {
        int id = R.id.shortcutList;
        RecyclerView shortcutList = ViewBindings.findChildViewById(rootView, id);
        // If the layout lacks the shortcutList child, binding fails here with the resource name in
        // the message instead of leaving a null list field for callers.
        if (shortcutList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        // The cast requires the root to be a LinearLayout, otherwise ClassCastException.
        return new SheetShortcutsBinding((LinearLayout) rootView, shortcutList);
    }
}
