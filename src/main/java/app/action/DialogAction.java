/*
 * Maps each dialog kind to an int code and back: getCode gives the ordinal and fromId indexes
 * values(), so fromId(getCode()) returns the same constant, and an id outside 0 to 15 throws
 * ArrayIndexOutOfBoundsException.
 */
package app.action;

/**
 * The dialogs of the app. The code of each constant is its position, so the order must not change.
 */
public enum DialogAction {
    OgNoNetwork,
    OgServerNotAlive,
    OgFontInstall,
    OgFileInstall,
    OgBackKey,
    GoMarket,
    OgStorageDisable,
    OgCipherDisable,
    OgFileUpdate,
    OgDataAlert,
    NoticeAppUpdate,
    LvlRetry,
    LvlPurchase,
    PermiResultNotgranted,
    PermiNeverAskAgain,
    DbNotInstalled;

    public int getCode() {
        return ordinal();
    }

    public static DialogAction fromId(int id) {
        return values()[id];
    }
}
