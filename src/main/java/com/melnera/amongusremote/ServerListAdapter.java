/*
 * Binds ServerProfile rows for a RecyclerView. Each row shows the name, prefixed with a check mark
 * when the id equals selectedId, and a detail line with at most one tag. Its connect, edit and
 * delete buttons are passed to the Callback. The list and selectedId are fixed at construction, so
 * the owner replaces the adapter to show changes.
 */
package com.melnera.amongusremote;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnera.amongusremote.databinding.ItemServerBinding;
import com.melnera.amongusremote.model.ServerProfile;

import java.util.List;

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.VH> {

    public interface Callback {
        void onConnect(ServerProfile p);

        void onEdit(ServerProfile p);

        void onDelete(ServerProfile p);
    }

    private final List<ServerProfile> items;
    /**
     * May be null, in which case no row gets the check mark.
     */
    private final String selectedId;
    private final Callback callback;

    public ServerListAdapter(List<ServerProfile> items, String selectedId, Callback callback) {
        this.items = items;
        this.selectedId = selectedId;
        this.callback = callback;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemServerBinding b = ItemServerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new VH(b);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        ServerProfile p = items.get(position);
        h.b.nameText.setText(p.name);
        String tag = null;
        // The advanced tag takes precedence over the key tag. A profile that is both advanced-only
        // and key-based shows only the advanced tag, appended to detail() after " · ".
        if (p.advancedOnly) {
            tag = h.itemView.getContext().getString(R.string.server_info_advanced_tag);
        } else if ("key".equals(p.authMode)) {
            tag = h.itemView.getContext().getString(R.string.server_info_key_tag);
        }
        h.b.detailText.setText(tag != null ? p.detail() + " · " + tag : p.detail());

        // Highlight selected
        if (p.id.equals(selectedId)) {
            // Both branches set alpha and text because a recycled holder may still show the check
            // mark or alpha from a previous row.
            h.b.nameText.setAlpha(1f);
            h.b.nameText.setText("✓ " + p.name);
        } else {
            h.b.nameText.setAlpha(1f);
            h.b.nameText.setText(p.name);
        }

        // Listeners capture this row's profile and are replaced on every bind, so a recycled
        // holder never reports an earlier profile.
        h.b.btnConnect.setOnClickListener(v -> callback.onConnect(p));
        h.b.btnEdit.setOnClickListener(v -> callback.onEdit(p));
        h.b.btnDelete.setOnClickListener(v -> callback.onDelete(p));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ItemServerBinding b;

        VH(ItemServerBinding binding) {
            super(binding.getRoot());
            b = binding;
        }
    }
}
