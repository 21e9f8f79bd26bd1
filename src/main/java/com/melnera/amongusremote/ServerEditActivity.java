/*
 * Runs the form that adds a new server profile or edits a stored one. With a "profile_id" extra it
 * fills the fields from the matching ServerStore profile; without one it prefills defaults. Save
 * validates host, port and key path, builds a ServerProfile with fallback values for blank fields,
 * writes it through ServerStore and finishes with RESULT_OK. A picked key file is copied into the
 * app's private "keys" directory, and its path goes into the form. Checking advanced mode opens a
 * confirmation dialog whose accept button unlocks after a five-second countdown.
 */
package com.melnera.amongusremote;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melnera.amongusremote.databinding.ActivityServerEditBinding;
import com.melnera.amongusremote.model.ServerProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

public class ServerEditActivity extends AppCompatActivity {

    private ActivityServerEditBinding binding;

    private String editingId;
    /**
     * Stays true until onCreate has filled the fields. Programmatic setChecked calls made by
     * loadProfile therefore do not open the advanced-mode confirmation dialog.
     */
    private boolean loading = true;

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * is started. The uri is null when the user leaves the picker without choosing, and then
     * nothing changes.
     */
    private final ActivityResultLauncher<String> keyPicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    copyKeyToPrivate(uri);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.apply();
        super.onCreate(savedInstanceState);

        binding = ActivityServerEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A null id means add mode; a non-null id means edit mode and is reused as the saved
        // profile's id.
        editingId = getIntent().getStringExtra("profile_id");

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSave.setOnClickListener(v -> save());
        binding.btnDelete.setOnClickListener(v -> confirmDelete());
        binding.btnChooseKey.setOnClickListener(v -> keyPicker.launch("*/*"));

        // In key mode the key row is shown, and the password field's hint switches to a passphrase
        // hint. The same field holds either value.
        binding.authGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean keyMode = checkedId == binding.radioKey.getId();
            binding.keyRow.setVisibility(keyMode ? View.VISIBLE : View.GONE);
            binding.inputPassword.setHint(keyMode ? R.string.hint_passphrase : R.string.hint_pass);
        });

        // The dialog opens only when the user checks the box after loading, never on uncheck.
        // updateAdvancedFields runs either way. Unchecking from the dialog re-enters this listener
        // with ck false, which re-enables the fields.
        binding.checkAdvanced.setOnCheckedChangeListener((buttonView, ck) -> {
            if (!loading && ck) {
                showAdvancedConfirmDialog();
            }
            updateAdvancedFields();
        });

        // loading is still true here, so filling a profile with advancedOnly set does not trigger
        // the dialog.
        if (editingId != null) {
            binding.titleText.setText(R.string.edit_server);
            binding.btnDelete.setVisibility(View.VISIBLE);
            loadProfile();
        } else {
            binding.titleText.setText(R.string.add_server);
            binding.inputName.setText("");
            binding.inputPort.setText("22");
            binding.inputUsername.setText("root");
            binding.inputScreen.setText("test");
            binding.inputWorkDir.setText("/root/test");
            binding.inputBin.setText("./test.Server");
            // Checking the password radio fires the authGroup listener, which hides the key row
            // for a new profile.
            binding.radioPassword.setChecked(true);
        }
        loading = false;
        // Called explicitly because the checkbox listener does not fire when the box keeps its
        // initial state. Without this call the enabled state of the three fields would not be
        // synced in add mode, or when a loaded profile is not advanced.
        updateAdvancedFields();
    }

    /**
     * Scans the stored list linearly for editingId and fills the form from the first match. If
     * nothing matches, the fields keep their layout values, and a later save stores a new entry
     * under that same id.
     */
    private void loadProfile() {
        List<ServerProfile> all = ServerStore.getProfiles();
        for (ServerProfile p : all) {
            if (p.id.equals(editingId)) {
                binding.inputName.setText(p.name);
                binding.inputHost.setText(p.host);
                binding.inputPort.setText(String.valueOf(p.port));
                binding.inputUsername.setText(p.username);
                binding.inputPassword.setText(p.password);
                // Any authMode other than "key", including null, is shown as password mode.
                if ("key".equals(p.authMode)) {
                    binding.radioKey.setChecked(true);
                } else {
                    binding.radioPassword.setChecked(true);
                }
                binding.inputKeyPath.setText(p.keyPath);
                binding.checkAdvanced.setChecked(p.advancedOnly);
                binding.inputScreen.setText(p.screenName);
                binding.inputWorkDir.setText(p.workDir);
                binding.inputBin.setText(p.serverBin);
                break;
            }
        }
    }

    /**
     * Advanced-only mode disables the screen, work-dir and binary fields. Their current text is
     * still read and saved by save().
     */
    private void updateAdvancedFields() {
        boolean advanced = binding.checkAdvanced.isChecked();
        binding.inputScreen.setEnabled(!advanced);
        binding.inputWorkDir.setEnabled(!advanced);
        binding.inputBin.setEnabled(!advanced);
    }

    /**
     * The positive button starts disabled and shows 5. A main-looper handler ticks every second:
     * at 4, 3, 2, 1 it relabels and reposts, and at 0 it shows the plain label and enables the
     * button. Enabling therefore happens about five seconds after show().
     */
    private void showAdvancedConfirmDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.advanced_only_confirm_title)
                .setMessage(R.string.advanced_only_confirm_msg)
                .setNegativeButton("取消", (d, w) -> binding.checkAdvanced.setChecked(false))
                .setPositiveButton(getString(R.string.advanced_only_agree_countdown, 5), null)
                .create();
        // A back press or an outside touch cancels the dialog, which also unchecks the box, like
        // the negative button.
        dlg.setOnCancelListener(d -> binding.checkAdvanced.setChecked(false));
        dlg.show();
        // getButton returns the button only after show(), so it is fetched here rather than
        // before.
        final Button positive = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setEnabled(false);
        final Handler h = new Handler(Looper.getMainLooper());
        // Single-element array so the anonymous Runnable can change the counter while capturing
        // only an effectively final variable.
        final int[] remaining = {5};
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Ends the tick chain once the dialog has closed, for example after the negative
                // button, so a dismissed dialog is not updated.
                if (!dlg.isShowing()) return;
                remaining[0]--;
                if (remaining[0] <= 0) {
                    dlg.getButton(AlertDialog.BUTTON_POSITIVE).setText(getString(R.string.advanced_only_agree));
                    dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dlg.getButton(AlertDialog.BUTTON_POSITIVE).setText(
                            getString(R.string.advanced_only_agree_countdown, remaining[0]));
                    h.postDelayed(this, 1000);
                }
            }
        };
        h.postDelayed(tick, 1000);
        // Set after show() so it replaces the default dismiss handling. It cancels a pending tick
        // and closes the dialog while leaving the checkbox checked, which is how acceptance is
        // recorded.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            h.removeCallbacks(tick);
            dlg.dismiss();
        });
    }

    /**
     * Each pick writes a new file whose name carries the current time in milliseconds. The
     * absolute path of that copy, not the content uri, becomes the profile's keyPath.
     */
    private void copyKeyToPrivate(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // openInputStream can return null for some providers; that is reported with the same
            // toast as a read error.
            if (in == null) {
                Toast.makeText(this, R.string.key_read_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            File keysDir = new File(getFilesDir(), "keys");
            if (!keysDir.exists()) {
                keysDir.mkdirs();
            }
            File outFile = new File(keysDir, "key_" + System.currentTimeMillis() + ".pem");
            try (FileOutputStream out = new FileOutputStream(outFile)) {
                byte[] buf = new byte[8192];
                int len;
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            binding.inputKeyPath.setText(outFile.getAbsolutePath());
        } catch (Exception e) {
            Toast.makeText(this, R.string.key_read_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order: host non-empty, port parses as an int, port within 1..65535, key path
     * present in key mode. The first failure shows a toast naming the field and returns without
     * saving. For example, "0" and "70000" are rejected while "22" passes.
     */
    private void save() {
        String name = text(binding.inputName).trim();
        String host = text(binding.inputHost).trim();
        if (host.isEmpty()) {
            Toast.makeText(this, R.string.field_host, Toast.LENGTH_SHORT).show();
            return;
        }
        int port;
        try {
            port = Integer.parseInt(text(binding.inputPort).trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.field_port, Toast.LENGTH_SHORT).show();
            return;
        }
        if (port <= 0 || port > 65535) {
            Toast.makeText(this, R.string.field_port, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean keyMode = binding.radioKey.isChecked();
        // In password mode the key path is saved as empty, so switching back to password drops any
        // previously picked key.
        String keyPath = keyMode ? text(binding.inputKeyPath).trim() : "";
        if (keyMode && keyPath.isEmpty()) {
            Toast.makeText(this, R.string.key_not_selected, Toast.LENGTH_SHORT).show();
            return;
        }

        ServerProfile p = new ServerProfile();
        // Reusing editingId lets ServerStore.saveProfile replace the existing entry instead of
        // appending a duplicate.
        p.id = editingId != null ? editingId : UUID.randomUUID().toString();
        p.name = name.isEmpty() ? "未命名服务器" : name;
        p.host = host;
        p.port = port;
        p.username = text(binding.inputUsername).trim().isEmpty() ? "root" : text(binding.inputUsername).trim();
        // The password is not trimmed, so leading or trailing spaces are kept. It is also saved in
        // key mode, where it holds the passphrase.
        p.password = text(binding.inputPassword);
        p.authMode = keyMode ? "key" : "password";
        p.keyPath = keyPath;
        p.advancedOnly = binding.checkAdvanced.isChecked();
        // Blank screen, work-dir and binary fields fall back to the same defaults that add mode
        // prefills.
        p.screenName = text(binding.inputScreen).trim().isEmpty() ? "test" : text(binding.inputScreen).trim();
        p.workDir = text(binding.inputWorkDir).trim().isEmpty() ? "/root/test" : text(binding.inputWorkDir).trim();
        p.serverBin = text(binding.inputBin).trim().isEmpty() ? "./test.Server" : text(binding.inputBin).trim();

        ServerStore.saveProfile(p);
        setResult(RESULT_OK);
        finish();
    }

    private void confirmDelete() {
        // The delete button is shown only in edit mode; this check also stops a delete without an
        // id.
        if (editingId == null) return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_confirm)
                .setNegativeButton("取消", null)
                .setPositiveButton(R.string.delete, (d, w) -> {
                    ServerStore.deleteProfile(editingId);
                    setResult(RESULT_OK);
                    finish();
                })
                .show();
    }

    /**
     * Returns "" when the Editable is null, so callers can call trim() without a null check.
     */
    private String text(EditText e) {
        return e.getText() == null ? "" : e.getText().toString();
    }
}
