/*
 * Callback for a chosen text context-menu item; returning true marks it handled.
 */
package kr.ixrotia.text;

import android.view.ActionMode;
import android.widget.TextView;

public interface OnTextContextMenuItemSelected {
    boolean onItemSelected(TextView view, ActionMode actionMode, int itemId);
}
