/*
 * Initializes ServerStore, then the shared SshManager, when the application process starts.
 */
package com.melnera.amongusremote;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ServerStore.init(this);
        SshManager.get().init(this);
    }
}
