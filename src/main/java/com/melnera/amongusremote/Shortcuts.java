package com.melnera.amongusremote;

import java.util.Arrays;
import java.util.List;

/**
 * The quick-send shortcut definitions: each shortcut has a label and the bytes it sends.
 */
public final class Shortcuts {

    private Shortcuts() {
    }

    public static final class Item {
        public final String label;
        public final String bytes;

        public Item(String label, String bytes) {
            this.label = label;
            this.bytes = bytes;
        }
    }

    public static List<Item> list() {
        return Arrays.asList(
                new Item("Ctrl+C 终止", "\u0003"),
                new Item("Ctrl+D 退出", "\u0004"),
                new Item("Ctrl+Z 挂起", "\u001a"),
                new Item("Ctrl+L 清屏", "\u000c"),
                new Item("Ctrl+U 删行", "\u0015"),
                new Item("Ctrl+W 删词", "\u0017"),
                new Item("Ctrl+K 删至行尾", "\u000b"),
                new Item("Ctrl+A 行首", "\u0001"),
                new Item("Ctrl+E 行尾", "\u0005"),
                new Item("Ctrl+A D Detach", "\u0001d"),
                new Item("Ctrl+R 反向搜索", "\u0012"),
                new Item("Ctrl+P 上一条", "\u0010"),
                new Item("Ctrl+N 下一条", "\u000e"),
                new Item("Ctrl+B 左移", "\u0002"),
                new Item("Ctrl+F 右移", "\u0006"),
                new Item("Ctrl+H 退格", "\u0008"),
                new Item("Ctrl+\\ 退出", "\u001c"),
                new Item("Tab", "\t"),
                new Item("Esc", "\u001b"),
                new Item("回车 Enter", "\r"),
                new Item("↑ 上方向键", "\u001b[A"),
                new Item("↓ 下方向键", "\u001b[B"),
                new Item("← 左方向键", "\u001b[D"),
                new Item("→ 右方向键", "\u001b[C")
        );
    }
}
