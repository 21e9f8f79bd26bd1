package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding (not served by this project's registries): only the member
 * that the generated binding classes call.
 */
public interface ViewBinding {
    View getRoot();
}
