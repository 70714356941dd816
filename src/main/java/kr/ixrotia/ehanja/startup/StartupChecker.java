package kr.ixrotia.ehanja.startup;

import android.content.Context;

import app.dialog2.UpdateHandler;
import app.font.FontSpec;
import file.util.FileUtils;
import app.update.PackFile;
import app.update.UpdateChecker;

import java.io.File;

/**
 * Singleton that describes the two files the update check needs: the dictionary (type 1) and the
 * default font (type 2). The fields are static, so the context first passed to getInstance fixes
 * both paths.
 */
public class StartupChecker extends UpdateHandler {
    private static PackFile ejaDbInfo;
    private static PackFile fontFileInfo;
    private static StartupChecker instance;
    public static String defaultFontName = "NotoSerifCjkKr-Light";

    private StartupChecker(Context context) {
        FontSpec spec = FontSpec.forName(defaultFontName);
        String path = FileUtils.getStoragePath(null) + spec.fileName;
        fontFileInfo = new PackFile(2, path, spec.fileSize);
        path = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "ejajeon.dat";
        // This size holds until refresh sees UpdateChecker.updated and replaces it with
        // UpdateChecker.dbInfo.size.
        ejaDbInfo = new PackFile(1, path, 321765376L);

        refresh();
    }

    public static StartupChecker getInstance(Context context) {
        // Works as a null check; once created, the instance is never rebuilt.
        if (!(instance instanceof StartupChecker))
            instance = new StartupChecker(context);
        return instance;
    }

    @Override
    public boolean isDatabaseUsable(Context context) {
        ejaDbInfo.refreshStatus();
        int dbStatus = ejaDbInfo.getStatus();
        // True when the dictionary is usable: status 1 (expected size) is, status -1 (another size)
        // is when it still opens, and a missing file is not.
        if (dbStatus == 1) {
            return true;
        } else if (dbStatus == -1) {
            return PackFile.checkDbExists(context, ejaDbInfo.getPath(), "schoolr");
        }
        return false;
    }

    @Override
    public PackFile[] getFiles() {
        return new PackFile[] { ejaDbInfo, fontFileInfo };
    }

    @Override
    public void refresh() { // refresh dbInfo after update
        if (UpdateChecker.updated)
            ejaDbInfo.setSize(UpdateChecker.dbInfo.size);
    }

    /**
     * Checks fontFileInfo, the type 2 font file; a status below 1 counts as missing.
     */
    public boolean isFontFileMissing() {
        fontFileInfo.refreshStatus();
        return fontFileInfo.getStatus() < 1;
    }
}
