package app.dialog2;

import android.content.Context;

import app.update.PackFile;

/**
 * Callbacks used by {@link UpdateThread} while checking for updates.
 * <ul>
 * <li>{@link #isDatabaseUsable(Context)}
 * <li>{@link #refresh()}
 * <li>{@link #getFiles()}
 * </ul>
 */
public abstract class UpdateHandler {
    /**
     * Tells whether the app can go on without a successful update check.
     * @param context {@link Context}
     * @return False to show the network or server error dialog
     */
    public abstract boolean isDatabaseUsable(final Context context);
    /**
     * Called after {@link app.update.UpdateChecker#check(Context, String, String, String, String)} has run.
     */
    public abstract void refresh();
    /**
     * @return Files to check for install or update.
     */
    public abstract PackFile[] getFiles();
}
