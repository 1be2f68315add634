package com.selvato.webnavigator;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * This structure is shortcut item.
 */
public class ClsShortcutItem {
    /**
     * Plain holder whose package-private fields are read and written directly.
     */
    Intent intent = null;
    String title = "";
    Bitmap icon = null;
}
