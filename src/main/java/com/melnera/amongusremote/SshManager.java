package com.melnera.amongusremote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melnera.amongusremote.model.ServerProfile;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 全局单例 SSH 会话管理器，确保切换页面时连接不断开。
 * 提供跨 Activity/Fragment 共享的连接状态和会话快照。
 */
public final class SshManager {
    private static final SshManager INSTANCE = new SshManager();
    public static SshManager get() { return INSTANCE; }

    public enum State { IDLE, CONNECTING, CONNECTED, DISCONNECTED, FAILED }
    public enum Mode { MAIN, ADVANCED }

    public interface Listener {
        void onOutput(String text);
        void onStateChanged(State state, String message, int colorRes);
    }

    private static final int MAX_OUTPUT = 500_000;

    private final Object lock = new Object();
    private final Object textLock = new Object();
    private final Handler main = new Handler(Looper.getMainLooper());

    // 连接状态（volatile 保证多线程可见性；清理在 disconnectInternal 中完成）
    private volatile com.jcraft.jsch.Session session;
    private volatile com.jcraft.jsch.ChannelShell channel;
    private volatile java.io.InputStream inStream;
    private volatile java.io.OutputStream outStream;
    private volatile boolean running;

    // 屏幕输出快照（所有写操作必须持有 textLock）
    private final StringBuilder fullText = new StringBuilder();

    private final java.util.concurrent.ExecutorService sendExecutor =
        java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ssh-send"); t.setDaemon(true); return t;
        });

    // 当前配置
    private ServerProfile profile;
    private volatile Mode mode = Mode.MAIN;

    // 已记住的主机密钥文件（known_hosts 格式，由 init 设定）
    private volatile File knownHosts;

    // 当前状态
    private volatile State state = State.IDLE;
    private String stateMessage = "";
    private int stateColorRes = R.color.status_disconnected;

    // 监听器（仅存一个）
    private Listener listener;

    // 连接代次计数器：每次 connect()/disconnect() +1，用于让过期的连接线程放弃结果
    private long generation;

    private SshManager() {}

    /** 设定保存主机密钥的位置（App 启动时调用一次） */
    public void init(Context context) {
        knownHosts = new File(context.getApplicationContext().getFilesDir(), "known_hosts");
    }

    // ──────── 公开 API ────────

    /** 发起 SSH 连接，在后台线程执行 */
    public synchronized void connect(ServerProfile p, Mode m, Listener listener) {
        // 先清理旧连接资源，再递增 generation
        disconnectInternal();
        // 仅限高级模式的配置强制使用 ADVANCED（不自动 screen -R）
        Mode effectiveMode = p.advancedOnly ? Mode.ADVANCED : m;
        long myGen = ++generation;
        this.profile = p;
        this.mode = effectiveMode;
        this.listener = listener;
        synchronized (textLock) { fullText.setLength(0); }
        setState(State.CONNECTING, "正在连接 " + p.host + ":" + p.port + " ...", R.color.status_warn);

        Thread t = new Thread(() -> doConnect(myGen), "ssh-connect");
        t.setDaemon(true);
        t.start();
    }

    /** 注册/替换当前 Listener（用于 Activity 重建后重新连接到已存在的 session） */
    public synchronized void registerListener(Listener l) {
        this.listener = l;
    }

    /** 注销 Listener（仅当它是当前 Listener 时） */
    public synchronized void unregisterListener(Listener l) {
        if (this.listener == l) this.listener = null;
    }

    private void doConnect(long myGen) {
        com.jcraft.jsch.Session sess = null;
        try {
            JSch jsch = new JSch();
            // 文件须已存在，JSch 才会把首次见到的主机密钥写入
            knownHosts.createNewFile();
            jsch.setKnownHosts(knownHosts.getPath());
            if ("key".equals(profile.authMode)) {
                byte[] privateKey = readKeyFile(profile.keyPath);
                String pass = profile.password;
                byte[] passphrase = (pass == null || pass.isEmpty()) ? null : pass.getBytes(StandardCharsets.UTF_8);
                jsch.addIdentity("amongus-remote-key", privateKey, null, passphrase);
            }
            sess = jsch.getSession(profile.username, profile.host, profile.port);
            if ("key".equals(profile.authMode)) {
                sess.setConfig("PreferredAuthentications", "publickey");
                sess.setConfig("PubkeyAuthentication", "yes");
                sess.setConfig("PasswordAuthentication", "no");
            } else {
                sess.setPassword(profile.password);
                sess.setConfig("PreferredAuthentications", "password");
                sess.setConfig("PubkeyAuthentication", "no");
                sess.setConfig("PasswordAuthentication", "yes");
            }
            // 首次连接某主机时记住其密钥；之后密钥不符则在认证前拒绝连接
            final com.jcraft.jsch.Session checked = sess;
            sess.setConfig("StrictHostKeyChecking", "ask");
            sess.setUserInfo(new UserInfo() {
                @Override public boolean promptYesNo(String message) {
                    // 仅当该主机尚无任何已记住的密钥时同意；密钥变更的询问一律拒绝
                    return jsch.getHostKeyRepository().getHostKey(checked.getHostKey().getHost(), null).length == 0;
                }
                @Override public String getPassphrase() { return null; }
                @Override public String getPassword() { return null; }
                @Override public boolean promptPassphrase(String message) { return false; }
                @Override public boolean promptPassword(String message) { return false; }
                @Override public void showMessage(String message) { }
            });
            sess.setTimeout(15000);
            sess.connect(15000);

            com.jcraft.jsch.ChannelShell ch = (com.jcraft.jsch.ChannelShell) sess.openChannel("shell");
            ch.setPtyType("vt100");
            if (mode == Mode.ADVANCED) {
                // 高级SSH：宽终端，直接进入 shell（不附加 screen）
                ch.setPtySize(200, 50, 0, 0);
            } else {
                // 主控台：标准终端，配合 screen -R
                ch.setPtySize(160, 40, 0, 0);
            }
            ch.connect(10000);

            synchronized (this) {
                if (myGen != generation) {
                    // 连接期间发生了新的 connect/disconnect，本次连接已过期
                    try { ch.disconnect(); } catch (Exception ignored) {}
                    try { sess.disconnect(); } catch (Exception ignored) {}
                    return;
                }
                this.session = sess;
                this.channel = ch;
                this.inStream = ch.getInputStream();
                this.outStream = ch.getOutputStream();
                this.running = true;
            }

            if (mode == Mode.MAIN) {
                sleep(300);
                writeRaw("screen -R " + profile.screenName + "\n");
                sleep(300);
                emitOutput("[系统] 已连接！已附加到 screen 会话 '" + profile.screenName + "'。\n");
                emitOutput("[系统] 按钮已就绪 - 点击下方按钮控制服务器。\n");
            } else {
                emitOutput("[系统] 高级SSH已连接！可直接在下方输入命令执行。\n");
                emitOutput("[系统] 当前目录: " + profile.workDir + "\n");
            }
            emitOutput("------------------------------------------------\n");
            setState(State.CONNECTED, "已连接", R.color.status_good);

            // 启动读取线程
            Thread readThread = new Thread(this::readLoop, "ssh-reader");
            // 启动心跳线程
            Thread aliveThread = new Thread(this::keepaliveLoop, "ssh-keepalive");
            readThread.setDaemon(true);
            aliveThread.setDaemon(true);
            readThread.start();
            aliveThread.start();

        } catch (Exception e) {
            // 会话尚未保存时 disconnectInternal 关不到它，需自行关闭
            if (sess != null) try { sess.disconnect(); } catch (Exception ignored) {}
            synchronized (this) {
                // 已过期的连接失败时不得影响新的连接
                if (myGen != generation) return;
                disconnectInternal();
            }
            String msg = describeError(e);
            emitOutput("[错误] " + msg + "\n");
            setState(State.FAILED, msg, R.color.status_bad);
        }
    }

    private String describeError(Exception e) {
        if (e instanceof IOException) return "连接失败: " + e.getMessage();
        if (e instanceof JSchException) {
            String m = String.valueOf(e.getMessage()).toLowerCase();
            if (m.contains("auth")) {
                if ("key".equals(profile.authMode)) return "密钥认证失败，请检查用户名/私钥文件（或密码短语）";
                return "认证失败，请检查用户名/密码";
            }
            if (m.contains("timeout") || m.contains("timed out")) {
                return "连接超时，请检查 IP/端口/网络";
            }
            if (m.contains("unreachable") || m.contains("connect")) {
                return "无法连接到 " + profile.host + ":" + profile.port;
            }
        }
        return "连接失败: " + e.getMessage();
    }

    private byte[] readKeyFile(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("私钥文件不存在或无法访问: " + path);
        }
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        }
    }

    private void readLoop() {
        java.io.InputStream in = inStream;
        try {
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            char[] buf = new char[4096];
            while (running) {
                int n = reader.read(buf);
                if (n < 0) break;
                if (n > 0) {
                    String chunk = new String(buf, 0, n).replace("\r\n", "\n").replace("\r", "\n");
                    if (chunk.length() > 0) emitOutput(chunk);
                }
            }
        } catch (Exception ignored) { }
        // 仅当本线程的流仍是当前连接时才标记断开（旧线程不得影响新的连接）
        if (running && inStream == in) {
            running = false;
            emitOutput("\n[系统] 连接已断开。\n");
            setState(State.DISCONNECTED, "已断开", R.color.status_bad);
        }
    }

    private void keepaliveLoop() {
        while (running) {
            sleep(15000);
            try {
                com.jcraft.jsch.Session s = session;
                if (s != null && s.isConnected()) {
                    s.sendIgnore();
                } else {
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }
    }

    // ──────── 输出管理 ────────

    /** 向屏幕输出追加文本，并通知 Listener（在主线程回调） */
    public void emitOutput(String text) {
        if (text == null || text.isEmpty()) return;
        synchronized (textLock) {
            fullText.append(text);
            int len = fullText.length();
            if (len > MAX_OUTPUT) {
                fullText.delete(0, len - MAX_OUTPUT);
            }
        }
        main.post(() -> {
            Listener l = listener;
            if (l != null) l.onOutput(text);
        });
    }

    private void setState(State s, String msg, int colorRes) {
        this.state = s;
        this.stateMessage = msg;
        this.stateColorRes = colorRes;
        main.post(() -> {
            Listener l = listener;
            if (l != null) l.onStateChanged(s, msg, colorRes);
        });
    }

    // ──────── 发送 ────────

    private boolean writeRaw(String text) {
        java.io.OutputStream out = outStream;
        if (out == null || !running) return false;
        try {
            synchronized (lock) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return true;
        } catch (Exception e) {
            emitOutput("[错误] 发送失败: " + e.getMessage() + "\n");
            return false;
        }
    }

    public boolean isConnected() {
        return state == State.CONNECTED && running;
    }

    public State getState() { return state; }
    public String getStateMessage() { return stateMessage; }
    public int getStateColorRes() { return stateColorRes; }

    /** 获取完整的屏幕输出快照（用于 Activity 重建后恢复终端显示） */
    public String getSnapshot() {
        synchronized (textLock) {
            return fullText.toString();
        }
    }
    // ──────── 命令发送 ────────

    /** 发送命令（始终以换行结束），回显到屏幕 */
    public void sendCommand(String command) {
        if (!isConnected()) return;
        emitOutput("$ " + command + "\n");
        sendExecutor.execute(() -> writeRaw(command + "\n"));
    }

    /** 发送控制字符或原始字节，附带标签显示 */
    public void sendControl(String rawData, String label) {
        if (!isConnected()) return;
        emitOutput("[" + label + "] ");
        sendExecutor.execute(() -> writeRaw(rawData));
    }

    /** 按钮1：停止服务器 */
    public void stopServer() {
        if (!isConnected()) return;
        emitOutput("\n>>> [按钮1] 正在发送 Ctrl+C 停止服务器...\n");
        sendExecutor.execute(() -> {
            writeRaw("\u0003"); // Ctrl+C
            writeRaw("\n");
            emitOutput(">>> [按钮1] 已完成。\n");
        });
    }

    /** 按钮2：重启服务器（Ctrl+C + 重新启动） */
    public void restartServer() {
        if (!isConnected()) return;
        sendExecutor.execute(() -> {
            final ServerProfile p = profile;
            if (p == null) return;
            emitOutput("\n==================================================\n");
            emitOutput(">>> [按钮2] 正在停止服务器 (Ctrl+C)...\n");
            writeRaw("\u0003");
            sleep(500);
            emitOutput(">>> [按钮2] 进入目录 " + p.workDir + " ...\n");
            writeRaw("cd " + p.workDir + "\n");
            sleep(300);
            emitOutput(">>> [按钮2] 正在启动 " + p.serverBin + " ...\n");
            writeRaw(p.serverBin + "\n");
            emitOutput(">>> [按钮2] 所有指令已发送。\n");
            emitOutput("==================================================\n\n");
        });
    }

    // ──────── 连接管理 ────────

    /** 手动断开连接 */
    public synchronized void disconnect() {
        disconnectInternal();
        generation++;
        setState(State.DISCONNECTED, "已断开", R.color.status_disconnected);
    }

    /** 内部断开（synchronized，先取出并置空，再逐个关闭） */
    public synchronized void disconnectInternal() {
        running = false;
        com.jcraft.jsch.ChannelShell ch = this.channel;
        com.jcraft.jsch.Session sess = this.session;
        java.io.InputStream in = this.inStream;
        java.io.OutputStream out = this.outStream;
        this.channel = null;
        this.session = null;
        this.inStream = null;
        this.outStream = null;
        if (ch != null) try { ch.disconnect(); } catch (Exception ignored) {}
        if (sess != null) try { sess.disconnect(); } catch (Exception ignored) {}
        if (in != null) try { in.close(); } catch (Exception ignored) {}
        if (out != null) try { out.close(); } catch (Exception ignored) {}
    }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException ignored) { }
    }
}
