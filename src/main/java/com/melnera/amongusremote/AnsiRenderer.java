package com.melnera.amongusremote;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * 把 ANSI/VT 转义序列转换成 Android 富文本。
 *
 * <p>支持常见的颜色和样式；OSC 序列与字符集控制码会被跳过，
 * 其余转义序列同样被吃掉，不会显示为可见乱码。</p>
 */
public final class AnsiRenderer {
    private AnsiRenderer() {}

    public static CharSequence renderLine(String raw, State state) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        int spanStart = 0;
        int i = 0;
        int n = raw.length();
        while (i < n) {
            char ch = raw.charAt(i);
            if (ch == '\u001b') {
                State spanState = state.copy();
                int next = consumeEscape(raw, i, state);
                applySpans(out, spanStart, out.length(), spanState);
                spanStart = out.length();
                i = next;
                continue;
            }
            if (ch == '\b') {
                if (out.length() > 0) out.delete(out.length() - 1, out.length());
                i++;
                continue;
            }
            out.append(ch);
            i++;
        }
        applySpans(out, spanStart, out.length(), state);
        return new SpannableString(out);
    }

    private static int consumeEscape(String s, int escIndex, State state) {
        int n = s.length();
        int o = escIndex + 1;
        if (o >= n) return o;
        char kind = s.charAt(o);
        if (kind == '[') {
            int paramStart = escIndex + 2;
            int p = paramStart;
            while (p < n) {
                char finalByte = s.charAt(p);
                if (finalByte >= 0x40 && finalByte <= 0x7e) {
                    if (finalByte == 'm') state.applySgr(s.substring(paramStart, p));
                    return p + 1;
                }
                p++;
            }
            return n;
        }
        if (kind == ']') { // OSC ... BEL / ST
            int p = escIndex + 2;
            while (p < n) {
                char c = s.charAt(p);
                if (c == '\u0007') return p + 1;
                if (c == '\u001b' && p + 1 < n && s.charAt(p + 1) == '\\') return p + 2;
                p++;
            }
            return n;
        }
        if (kind == '(' || kind == ')' || kind == '*' || kind == '+') {
            // 字符集designator：吃掉designator和字符集标识。
            return Math.min(n, escIndex + 3);
        }
        return escIndex + 2;
    }

    private static void applySpans(SpannableStringBuilder out, int start, int end, State s) {
        if (start >= end) return;
        int fg = s.fg;
        int bg = s.bg;
        if (s.reverse) {
            int tmp = fg; fg = bg; bg = tmp;
        }
        if (s.dim && fg != -1) fg = (fg & 0x00ffffff) | 0x99000000;
        if (fg != -1) out.setSpan(new ForegroundColorSpan(fg), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bg != -1) out.setSpan(new BackgroundColorSpan(bg), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (s.bold) out.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (s.italic) out.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (s.underline) out.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (s.strike) out.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final int[] BASE = {
        0xff000000, 0xffcd3131, 0xff0dbc79, 0xffe5e510,
        0xff2472c8, 0xffbc3fbc, 0xff11a8cd, 0xffe5e5e5
    };
    private static final int[] BRIGHT = {
        0xff666666, 0xfff14c4c, 0xff23d18b, 0xfff5f543,
        0xff3b8eea, 0xffd670d6, 0xff29b8db, 0xffffffff
    };
    private static final int[] CUBE = {0, 95, 135, 175, 215, 255};

    private static int palette256(int n) {
        if (n < 0) n = 0;
        if (n < 16) return n < 8 ? BASE[n] : BRIGHT[n - 8];
        if (n < 232) {
            int x = n - 16;
            return Color.rgb(CUBE[x / 36], CUBE[(x % 36) / 6], CUBE[x % 6]);
        }
        int g = 8 + (n - 232) * 10;
        return Color.rgb(g, g, g);
    }

    public static final class State {
        // -1 表示使用默认颜色
        int fg = -1;
        int bg = -1;
        boolean bold;
        boolean dim;
        boolean italic;
        boolean underline;
        boolean strike;
        boolean reverse;

        public void reset() {
            fg = -1; bg = -1;
            bold = dim = italic = underline = strike = reverse = false;
        }

        State copy() {
            State s = new State();
            s.fg = fg; s.bg = bg;
            s.bold = bold; s.dim = dim; s.italic = italic;
            s.underline = underline; s.strike = strike; s.reverse = reverse;
            return s;
        }

        void applySgr(String params) {
            if (params == null || params.isEmpty()) params = "0";
            String[] parts = params.replace(':', ';').split(";");
            for (int i = 0; i < parts.length; i++) {
                int p = parseInt(parts[i]);
                switch (p) {
                    case 0: reset(); break;
                    case 1: bold = true; break;
                    case 2: dim = true; break;
                    case 3: italic = true; break;
                    case 4: underline = true; break;
                    case 7: reverse = true; break;
                    case 9: strike = true; break;
                    case 22: bold = false; dim = false; break;
                    case 23: italic = false; break;
                    case 24: underline = false; break;
                    case 27: reverse = false; break;
                    case 29: strike = false; break;
                    case 39: fg = -1; break;
                    case 49: bg = -1; break;
                    case 38:
                    case 48: {
                        int mode = i + 1 < parts.length ? parseInt(parts[i + 1]) : -1;
                        if (mode == 5 && i + 2 < parts.length) {
                            int color = palette256(parseInt(parts[i + 2]));
                            if (p == 38) fg = color; else bg = color;
                            i += 2;
                        } else if (mode == 2 && i + 4 < parts.length) {
                            int color = Color.rgb(parseInt(parts[i+2]), parseInt(parts[i+3]), parseInt(parts[i+4]));
                            if (p == 38) fg = color; else bg = color;
                            i += 4;
                        }
                        break;
                    }
                    default:
                        if (p >= 30 && p <= 37) fg = BASE[p - 30];
                        else if (p >= 40 && p <= 47) bg = BASE[p - 40];
                        else if (p >= 90 && p <= 97) fg = BRIGHT[p - 90];
                        else if (p >= 100 && p <= 107) bg = BRIGHT[p - 100];
                }
            }
        }

        private static int parseInt(String s) {
            try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
        }
    }
}
