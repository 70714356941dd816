package app.update;

import android.content.Context;

import app.crypto.SignatureCipher;
import app.db.cipher.CipherDatabase;
import app.db.cipher.QueryArgs;
import app.db.cipher.UpdateInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * A file entry that checks whether its file is present with the expected size.
 */
public class PackFile {
	private String path = "";
	private long size = 0;
	private int type = 0;
	private boolean checked = false;
	// -3 not checked yet, -1 missing file or size mismatch, 1 up to date
	private int status = -3;

	public PackFile(String path, long size) {
		this.path = path;
		this.size = size;
	}

	public PackFile(int type, String path, long size) {
		this.type = type;
		this.path = path;
		this.size = size;
	}

	/**
	 * Check database instance to determine whether it already exists or not.
	 * @param ctx: {@link Context}
	 * @param path: Path to check
	 * @param keyName: Name passed to the cipher key lookup
	 * @return Result of the check
	 */
	static public boolean checkDbExists(Context ctx, String path, String keyName) {
		return queryDbExists(ctx, path, keyName, false);
	}

	/**
	 * Check database instance to determine whether it already exists or not.
	 * @param ctx: {@link Context}
	 * @param path: Path to check
	 * @param keyName: Name passed to the cipher key lookup
	 * @param upgradeCheck: Flag passed to the cipher database check
	 * @return Result of the check
	 */
	static public boolean queryDbExists(Context ctx, String path, String keyName, boolean upgradeCheck) {
		// The existence test opens the cipher database and counts android_metadata rows. The key
		// is looked up by keyName.
		QueryArgs args = QueryArgs.create();
		args.setTable("android_metadata");
		args.setProjection(new String[]{"count(*)"});

		return CipherDatabase.checkExistsCipher(
				ctx, path,
				args, SignatureCipher.decryptResourceByName(ctx, keyName),
				upgradeCheck);
	}

	/**
	 * Filter package entries that need to be installed or updated.
	 * @param ctx: {@link Context}
	 * @param files: Whole package entries set to check
	 * @param keyName: Name passed to the cipher key lookup
	 * @return The set of {@link PackFile}
	 */
	static public PackFile[] filterFiles(Context ctx, PackFile[] files, String keyName) {
		// Entries are changed in place: their status, size and checked mark.
		ArrayList<PackFile> jFiles = new ArrayList<PackFile>();
		for (PackFile file : files) {
			/* NOTE:
			 * files of type 1 are the database case.
			 */
			if (file.getType() == 1) {
				// For a database entry, an intact file is listed only when the server reports a
				// new database, and is then marked checked.
				file.syncSize(UpdateChecker.dbInfo.size);
				if (file.getStatus() == 1) {
					if (UpdateChecker.dbUpdated == false)
						continue;
					file.setChecked(true);
				} else if (file.getStatus() > -2 && checkDbExists(ctx, file.path, keyName)) {
					// Reached only for status -1 (file present but wrong size) when the database
					// still opens. The entry is kept only if UpdateInfo does not report it up to
					// date.
					file.status = 1;
					file.setChecked(true);
					if (UpdateInfo.size() > 0 && UpdateInfo.isUpToDate(ctx))
						file.setChecked(false);
					if (!file.isChecked())
						continue;
				}
			}
			/* NOTE:
			 * other types are plain file install cases.
			 */
			else {
				// Plain files are listed unless they are present with exactly the expected size.
				file.refreshStatus();
				if (file.getStatus() == 1)
					continue;
			}
			// Missing files, and database files that fail to open, are listed with their checked
			// mark unchanged.
			jFiles.add(file);
		}

		return jFiles.toArray(new PackFile[0]);
	}

	/**
	 * A missing file sets status to -3, as if it was never found. -2 is always replaced before
	 * returning.
	 */
	public PackFile refreshStatus() {
		File file = new File(path);
		status = -3;
		if (file.exists()) {
			status = -2;
			if (file.isFile() && (file.length() == size))
				status = 1;
			else
				status = -1;
		}
		return this;
	}

	/**
	 * Compares against the old size first; only a matching file adopts the new size. Example: a
	 * 100-byte file with size 100 and a server size of 120 gets status 1 and size 120.
	 */
	public PackFile syncSize(long size) {
		refreshStatus();
		if (status == 1 && this.size != size)
			this.size = size;
		return this;
	}

	/**
	 * @return Type of {@link PackFile}
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return Path of a package file
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return Byte size of a package file 
	 */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return {@link PackFile} status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Set check status arbitrarily
	 * @param checked: The status will be checked.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return Check mark status of a package file
	 */
	public boolean isChecked() {
		return checked;
	}
}
