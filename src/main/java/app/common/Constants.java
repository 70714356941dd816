/*
 * Fixed settings shared across the app: server endpoints, a storage folder name and a default user
 * id. Each endpoint is built by concatenating onto serverRoot, so changing the root moves all of
 * them.
 */
package app.common;

import java.io.File;

public class Constants {

    public static final String serverRoot = "http://www.samplepub.example/";

    public static final String errorLogUrl = serverRoot + "errorlog";

    /**
     * Prefix of error reports; callers append KEY=value.
     */
    public static final String reportUrl = errorLogUrl + "?";

    public static final String downloadUrl = serverRoot + "download";

    /**
     * Folder appended to the external-storage root.
     */
    public static final String STORAGE_FOLDER = File.separator + "samplevendor";

    public static final String DEFAULT_USER_ID = "";
}
