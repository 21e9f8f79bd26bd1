/*
 * Wraps a layout whose root view is itself a TextView. inflate builds the view from the
 * item_terminal layout without attaching it, adds it to the parent only when asked, and passes it
 * to bind, whose root and terminalLine both point at that same TextView.
 */
package com.melnera.amongusremote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.melnera.amongusremote.R;

public final class ItemTerminalBinding implements ViewBinding {
    private final TextView rootView;
    public final TextView terminalLine;

    private ItemTerminalBinding(TextView rootView, TextView terminalLine) {
        this.rootView = rootView;
        this.terminalLine = terminalLine;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static ItemTerminalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Calling this with attachToParent true and a null parent throws NullPointerException at
     * addView.
     */
    public static ItemTerminalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_terminal, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemTerminalBinding bind(View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        // No child lookup is done; the root is cast directly, so a root that is not a TextView
        // throws ClassCastException.
        TextView terminalLine = (TextView) rootView;
        return new ItemTerminalBinding(terminalLine, terminalLine);
    }
}
