/*
 * Drives the text-selection action bar of one TextView. It can swap the menu for its own resource
 * and remembers the running mode so callers can ask for it. It hands each item click, together
 * with the view and the mode, to a listener.
 */
package kr.ixrotia.ogview;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import kr.ixrotia.text.OnTextContextMenuItemSelected;

/**
 * Selection action mode for a TextView. A menu resource other than -1 replaces the platform items;
 * with -1 the platform items stay. Item clicks go to the listener.
 */
public class TextActionModeCallback implements ActionMode.Callback {
    private final TextView view;
    private final int menuRes;
    private final OnTextContextMenuItemSelected listener;
    private ActionMode actionMode;

    public TextActionModeCallback(TextView view, int menuRes, OnTextContextMenuItemSelected listener) {
        this.view = view;
        this.menuRes = menuRes;
        this.listener = listener;
    }

    public OnTextContextMenuItemSelected getListener() {
        return listener;
    }

    /**
     * The mode currently shown, or null when none is.
     */
    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Recorded first so getActionMode returns this mode for as long as it is shown.
        actionMode = mode;
        if (menuRes != -1) {
            menu.clear();
            mode.getMenuInflater().inflate(menuRes, menu);
        }
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed on prepare.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The listener's result tells the framework whether the click was handled; a null listener
        // throws NullPointerException here.
        return listener.onItemSelected(view, mode, item.getItemId());
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared so getActionMode reports null once the mode closes.
        actionMode = null;
    }
}
