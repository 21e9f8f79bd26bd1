/*
 * Shows the stored server profiles with a live search over name and host. Add and edit open
 * ServerEditActivity through editLauncher, which reloads the list whenever that screen returns.
 * Connect stores the profile as selected and finishes with its id in the "selected_id" extra.
 * Every reload or filter change builds a fresh ServerListAdapter from the filtered list and the
 * current selected id.
 */
package com.melnera.amongusremote;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melnera.amongusremote.databinding.ActivityServerListBinding;
import com.melnera.amongusremote.model.ServerProfile;

import java.util.ArrayList;
import java.util.List;

public class ServerListActivity extends AppCompatActivity {

    private ActivityServerListBinding binding;
    private ServerListAdapter adapter;
    /**
     * Snapshot of every stored profile, replaced on each refresh; filtering works on this copy
     * rather than rereading the store.
     */
    private List<ServerProfile> allServers = new ArrayList<>();
    /**
     * Trimmed search text; an empty value lets every profile through.
     */
    private String query = "";

    /**
     * Reloads whatever the result code is, so even a cancelled edit screen leads to a refresh.
     */
    private final ActivityResultLauncher<Intent> editLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                refresh();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.apply();
        super.onCreate(savedInstanceState);

        binding = ActivityServerListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnAdd.setOnClickListener(v -> {
            Intent i = new Intent(this, ServerEditActivity.class);
            editLauncher.launch(i);
        });

        binding.serverList.setLayoutManager(new LinearLayoutManager(this));
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke, so the list filters immediately as the user types.
                query = s == null ? "" : s.toString().trim();
                applyFilter();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate never loads data, so this covers the first load. It also picks up changes made
        // while the activity was stopped.
        refresh();
    }

    private void refresh() {
        allServers = ServerStore.getProfiles();
        applyFilter();
    }

    private void applyFilter() {
        List<ServerProfile> filtered = new ArrayList<>();
        for (ServerProfile p : allServers) {
            if (!query.isEmpty()) {
                boolean match = (p.name != null && p.name.toLowerCase().contains(query.toLowerCase()))
                        || (p.host != null && p.host.toLowerCase().contains(query.toLowerCase()));
                if (!match) continue;
            }
            filtered.add(p);
        }
        // Separate messages tell "no servers stored" apart from "no profile matches the search".
        if (allServers.isEmpty()) {
            binding.emptyView.setText(R.string.empty_servers);
            binding.emptyView.setVisibility(View.VISIBLE);
        } else if (filtered.isEmpty()) {
            binding.emptyView.setText(R.string.search_empty);
            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
        }

        // A new adapter is created each time instead of updating the old one, so the check mark
        // always reflects the selected id read right now.
        adapter = new ServerListAdapter(filtered, ServerStore.getSelectedId(), new ServerListAdapter.Callback() {
            @Override
            public void onConnect(ServerProfile p) {
                // The selection is persisted before returning, so a caller can read it from
                // ServerStore even without using the result extra.
                ServerStore.setSelectedId(p.id);
                Intent result = new Intent();
                result.putExtra("selected_id", p.id);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onEdit(ServerProfile p) {
                Intent i = new Intent(ServerListActivity.this, ServerEditActivity.class);
                i.putExtra("profile_id", p.id);
                editLauncher.launch(i);
            }

            @Override
            public void onDelete(ServerProfile p) {
                new AlertDialog.Builder(ServerListActivity.this)
                        .setTitle(p.name)
                        .setMessage(R.string.delete_confirm)
                        .setNegativeButton("取消", null)
                        .setPositiveButton(R.string.delete, (d, w) -> {
                            ServerStore.deleteProfile(p.id);
                            // The store may have moved the selection to another profile, so the
                            // refresh also redraws the check mark.
                            refresh();
                        })
                        .show();
            }
        });
        binding.serverList.setAdapter(adapter);
    }
}
