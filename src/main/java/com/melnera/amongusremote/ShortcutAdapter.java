/*
 * Shows one button per Shortcuts.Item, labeled with the item's label, and hands the tapped item to
 * the Callback. What the button sends is decided by whoever implements the callback. The item list
 * is held as given and is not copied.
 */
package com.melnera.amongusremote;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnera.amongusremote.databinding.ItemShortcutBinding;

import java.util.List;

/**
 * Quick-send buttons for common control sequences.
 */
public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.VH> {

    public interface Callback {
        void onShortcut(Shortcuts.Item item);
    }

    private final List<Shortcuts.Item> items;
    private final Callback callback;

    public ShortcutAdapter(List<Shortcuts.Item> items, Callback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemShortcutBinding b = ItemShortcutBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new VH(b);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        Shortcuts.Item item = items.get(position);
        h.b.shortcutButton.setText(item.label);
        // Each bind replaces the click listener, so a recycled button reports the item at its
        // current position.
        h.b.shortcutButton.setOnClickListener(v -> callback.onShortcut(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ItemShortcutBinding b;

        VH(ItemShortcutBinding b) {
            super(b.getRoot());
            this.b = b;
        }
    }
}
