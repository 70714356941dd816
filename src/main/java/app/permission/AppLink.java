/*
 * Enumerates linked apps, each with a label resource and one or more package names. A static
 * SparseArray, filled once when the class loads, indexes them by ordinal.
 */
package app.permission;

import android.util.SparseArray;

import kr.ixrotia.lib.R;

public enum AppLink {
    FlashViewer(R.string.pkg_mesg_gnahome, "com.example.home"),
    Ehanja(R.string.pkg_mesg_ehanja, "com.example.ehanja", "com.example.ehanjab");

    private boolean installed = false;
    private boolean[] flags;
    private static SparseArray<AppLink> appsById = new SparseArray<>();

    static {
        for(AppLink appLink: AppLink.values())
            appsById.put(appLink.ordinal(), appLink);
    }

    AppLink(int label, String... packages) {
        flags = new boolean[packages.length];
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * flags has one slot per package name given to the constructor, and an index past its end
     * gives false.
     */
    public boolean isFlagSet(int index) {
        if (index < flags.length)
            return flags[index];
        else
            return false;
    }
}
