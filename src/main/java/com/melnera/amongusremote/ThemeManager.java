/*
 * Maps the saved theme string to an AppCompat night mode and sets it as the process-wide default.
 * "light" and "dark" select fixed modes, and any other value, including null, follows the system
 * setting.
 */
package com.melnera.amongusremote;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * 主题管理器：跟随系统 / 浅色 / 深色三种模式。
 */
public final class ThemeManager {

    private ThemeManager() { }

    /** 应用已保存的主题模式。 */
    public static void apply() {
        String mode = ServerStore.getThemeMode();
        int nightMode;
        if ("light".equals(mode)) {
            nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        } else if ("dark".equals(mode)) {
            nightMode = AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
