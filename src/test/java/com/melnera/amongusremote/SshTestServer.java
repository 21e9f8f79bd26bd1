/*
 * Runs an Apache SSHD server on loopback at an OS-chosen port. It accepts password login for one
 * fixed user, and key login for whatever key `allowNewKey` last registered. Its shell sends each
 * line back prefixed with "ok: ", and appends every raw byte to a buffer that `received()` reads
 * under the same lock. Static helpers drive the Robolectric UI: `addProfile` fills and saves the
 * editor, `waitUntil` pumps the main looper, and `items` renders adapter rows as text. The
 * constructor and `close()` both reset `SshManager`, so each test begins with it disconnected and
 * `IDLE`.
 */
package com.melnera.amongusremote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.robolectric.Robolectric;

/**
 * In-process SSH server for the tests, on a free loopback port, with password and public-key
 * login. Its shell records every byte it receives and answers each line with "ok: <line>".
 * Also holds the waits and reads that the tests share.
 */
final class SshTestServer implements Closeable {
    static final String USER = "tester";
    static final String PASSWORD = "secret";

    private final SshServer sshd = SshServer.setUpDefaultServer();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Set on the test thread and read by the server's authentication callback on another thread,
     * hence volatile. While it is null, every key login is refused.
     */
    private volatile PublicKey allowedKey;

    SshTestServer() throws IOException {
        resetManager();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the OS pick a free port, and `port()` reports the real one after `start()`.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPasswordAuthenticator((user, pass, s) -> USER.equals(user) && PASSWORD.equals(pass));
        // Key login succeeds only for `USER` and only when the offered key equals `allowedKey`.
        sshd.setPublickeyAuthenticator((user, key, s) ->
                USER.equals(user) && allowedKey != null && KeyUtils.compareKeys(allowedKey, key));
        sshd.setShellFactory(channel -> new Shell());
        sshd.start();
    }

    int port() {
        return sshd.getPort();
    }

    /**
     * Locks the same buffer that the shell thread writes to, then decodes all bytes so far as
     * UTF-8.
     */
    String received() {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Writes a new RSA key (encrypted when passphrase is set) and lets it log in. */
    void allowNewKey(File file, String passphrase) throws Exception {
        // JSch generates a 2048-bit RSA pair and writes the private half to the file. A null
        // passphrase leaves the file unencrypted.
        KeyPair kp = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        kp.writePrivateKey(file.getPath(), passphrase == null ? null : passphrase.getBytes(StandardCharsets.UTF_8));
        // Converts the public-key blob into a `PublicKey` for the authenticator. It overwrites any
        // earlier key, so only the newest key can log in.
        allowedKey = new ByteArrayBuffer(kp.getPublicKeyBlob()).getRawPublicKey();
    }

    /** Gives the server a new host key, as a reinstalled host would have. */
    void replaceHostKey() {
        // The new provider yields a different host key, so a client that stored the old key sees a
        // changed one on its next connect.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    }

    @Override
    public void close() throws IOException {
        resetManager();
        sshd.stop(true);
    }

    /** Adds a profile through the editor as a user types it; a key path switches to key mode. */
    static void addProfile(String name, String host, int port, String password, String keyPath) {
        // `setup()` takes the activity through create, start and resume before any fields are
        // typed.
        ServerEditActivity a = Robolectric.buildActivity(ServerEditActivity.class).setup().get();
        type(a, R.id.inputName, name);
        type(a, R.id.inputHost, host);
        type(a, R.id.inputPort, String.valueOf(port));
        type(a, R.id.inputUsername, USER);
        type(a, R.id.inputPassword, password);
        if (keyPath != null) {
            a.findViewById(R.id.radioKey).performClick();
            type(a, R.id.inputKeyPath, keyPath);
        }
        a.findViewById(R.id.btnSave).performClick();
        // A save counts as done only if the activity finishes. If it stays open, the test fails
        // right here.
        if (!a.isFinishing()) throw new AssertionError("profile not saved");
    }

    static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The manager is a process-wide singleton: each test starts it disconnected and IDLE. */
    static void resetManager() {
        // Disconnecting alone is not relied on for the state. The private `state` field is forced
        // to `IDLE` through reflection.
        SshManager.get().disconnect();
        try {
            Field state = SshManager.class.getDeclaredField("state");
            state.setAccessible(true);
            state.set(SshManager.get(), SshManager.State.IDLE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs any main-thread work posted by the disconnect before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline. Each pass idles the looper, checks the condition, then sleeps 20 ms
        // so server threads can progress.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of every item of a list, bound through its adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> items(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so this works without the
            // list ever being laid out.
            RecyclerView.ViewHolder vh = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            out.add(text(vh.itemView));
        }
        return out;
    }

    /**
     * A `TextView` gives its text, and any other non-group view gives "". A group joins its
     * children's non-empty texts depth-first with " | ". For example, children "a", "" and "b"
     * give "a | b".
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = text(g.getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }

    private final class Shell implements Command, Runnable {
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;

        @Override public void setInputStream(InputStream in) { this.in = in; }
        @Override public void setOutputStream(OutputStream out) { this.out = out; }
        @Override public void setErrorStream(OutputStream err) { }
        @Override public void setExitCallback(ExitCallback exit) { this.exit = exit; }
        @Override public void destroy(ChannelSession channel) { }

        @Override
        public void start(ChannelSession channel, Environment env) {
            // `start` must return promptly, so the read loop runs on its own daemon thread, which
            // cannot keep the JVM alive.
            Thread t = new Thread(this, "test-shell");
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void run() {
            try {
                StringBuilder line = new StringBuilder();
                int c;
                // Every byte is recorded before it is interpreted, so `received()` sees exactly
                // what the client sent, including newlines.
                while ((c = in.read()) >= 0) {
                    synchronized (received) {
                        received.write(c);
                    }
                    if (c == '\n') {
                        // The reply excludes the '\n', but a preceding '\r' stays in the line.
                        // "ls\n" gets "ok: ls\r\n". Each byte is cast to a char on its own, so
                        // multi-byte UTF-8 is not decoded.
                        out.write(("ok: " + line + "\r\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
            } catch (IOException ignored) {
            }
            // Reached at end of stream or on an I/O error, and reports exit status 0 either way.
            exit.onExit(0);
        }
    }
}
