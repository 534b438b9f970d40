/*
 * Pads the view it is attached to by the system window insets on each side. For example, a top
 * inset of 63 and a bottom inset of 126 become its top and bottom padding.
 */
package com.pridatix.camera;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final BaseActivity host;

    public InsetsListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        int paddingLeft = insets.getSystemWindowInsetLeft();
        int paddingTop = insets.getSystemWindowInsetTop();
        int paddingRight = insets.getSystemWindowInsetRight();
        int paddingBottom = insets.getSystemWindowInsetBottom();
        host.getClass();
        host.getClass();
        host.getClass();
        host.getClass();
        // This replaces any padding set before. The insets are returned unchanged, so child views
        // still get them.
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return insets;
    }
}
