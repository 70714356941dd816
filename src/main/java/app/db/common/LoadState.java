/*
 * Plain enum of load states; its constants carry no data.
 */
package app.db.common;

/**
 * Load state of the database's native library.
 */
public enum LoadState {
	NoUse,
	Loading,
	Loaded,
	LinkError
}
