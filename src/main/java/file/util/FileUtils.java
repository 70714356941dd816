package file.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.common.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class FileUtils
{
	/**
	 * Returns the path of a native library of the given package.
	 * <p>
	 *     Apps under /system/app/ resolve to /system/lib/[package]/[dll-name],
	 *     otherwise the nativeLibraryDir is used, falling back to
	 *     /data/data/[package]/lib/[dll-name].
	 * </p>
	 * @param context Your Context
	 * @param packageName The package name of the target application.
	 * @param libraryFileName The name of the dll to be located.
	 * @return The path to the dll.
	 */
	@SuppressLint("SdCardPath")
	public static String getLibraryPath(Context context, String packageName, String libraryFileName) {
		// Any failure below, including an unknown package name, leaves path null and falls through
		// to the /data/data fallback.
		String path = null;

		try {
			final ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(packageName, 0);

			// getField throws if the field is absent, which also ends in the fallback rather than
			// an error.
			final Field nativeLibraryDirField = ApplicationInfo.class.getField("nativeLibraryDir");
			final Field sourceDirField = ApplicationInfo.class.getField("sourceDir");
			if (nativeLibraryDirField != null) {
				String sourcePath = (String)sourceDirField.get(appinfo);
				// Example: package "p" and dll "libx.so" under /system/app/ give
				// "/system/lib/p/libx.so".
				if (sourcePath.startsWith("/system/app/")) {
					path = new String("/system/lib/" + packageName + "/" + libraryFileName);
				} else {
					path = (String) nativeLibraryDirField.get(appinfo);
					path = path.concat(("/" + libraryFileName));
				}
			}
		} catch (Exception e) { }

		/* fallback */
		if (path == null) {
			path = new String("/data/data/" + packageName + "/lib/" + libraryFileName);
		}

		return path;
	}

	/**
	 * Copies the given assets into the given directory and creates a .nomedia file there.
	 * Does nothing if the external storage is not mounted.
	 *
	 * @param context
	 * @param destination The path where the assets should be copied.
	 * @param assetPaths   The paths within the assets folder of the context.
	 * <br/><b>NOTE:</b> Any existing file will be overwritten.
	 */
	public static void copyAssets(Context context, String destination, String... assetPaths)
	{
		// Nothing is created or copied when storage is unavailable, and the caller is not told.
		if (!isExternalStorageMounted()) {
			return;
		}
		File targetDirectoryFile = new File(destination);
		targetDirectoryFile.mkdirs();
		// A .nomedia file keeps the media scanner from indexing this folder.
		File noMediaFile = new File(targetDirectoryFile, ".nomedia");
		try {
			noMediaFile.createNewFile();
		} catch (IOException e) {
		}
		for (String assetPath : assetPaths) {
			// Only the last path segment is kept: "fonts/a.ttf" is written as destination/a.ttf.
			// Two assets with the same file name in different folders overwrite each other.
			File file = new File(targetDirectoryFile, assetPath.substring(assetPath.lastIndexOf("/")+1));
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			// A failed asset is skipped silently and the loop goes on with the next one.
			try {
				inputStream = context.getAssets().open(assetPath);
				outputStream = new FileOutputStream(file, false);
				copyStream(inputStream, outputStream);
			} catch (IOException e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Resets the file <code>name</code> in <code>dir</code> by copying the packaged asset of the
	 * same name over it.
	 */
	public static void clearFile(Context context, String dir, String name)
	{
		copyAssets(context, dir, name);
	}



	/**
	 * The root of all data on the external storage.
	 *
	 * @return The storage folder path, with <code>name</code> appended as a sub folder if it is not empty.
	 */
	public static String getStoragePath(String name)
	{
		// The result always ends with a separator. Example: name "img" gives the storage root,
		// then STORAGE_FOLDER, then "/img/".
		String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.STORAGE_FOLDER + File.separator;
		if(name != null && !name.isEmpty())
			storagePath += (name + File.separator);

		return storagePath;
	}

	public static String getUriExtension(Uri uri) {
		return getExtensionFromUrl(uri.toString());
	}

	public static String getExtensionFromUrl(String url) {
		return MimeTypeMap.getFileExtensionFromUrl(url);
	}

	/**
	 * Content URIs ask the ContentResolver. Other URIs are looked up by extension, lowercased to
	 * match MimeTypeMap's keys. Either path may return null for an unknown type.
	 */
	public static String getMimeType(Uri uri, Context context) {
		String mimeType;
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver contentResolver = context.getContentResolver();
			mimeType = contentResolver.getType(uri);
		} else {
			String extension = getExtensionFromUrl(uri.toString());
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		}
		return mimeType;
	}


	/**
	 * Return if this external storage is mounted.
	 *
	 * @return <code>true</code> if <code>Environment.getExternalStorageState()</code> returns MEDIA_MOUNTED.
	 */
	public static boolean isExternalStorageMounted()
	{
		if(Environment.MEDIA_MOUNTED.equals	(Environment.getExternalStorageState())) {
			return true;
		} else
			return false;
		}

	public static void openFileUri(Uri uri, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String mimeType = getMimeType(uri, context);
		intent.setDataAndType(uri, mimeType);
		PackageManager packageManager = context.getPackageManager();
		// Checking for a handler first avoids ActivityNotFoundException and shows a message
		// instead.
		if (intent.resolveActivity(packageManager) != null) {
			context.startActivity(Intent.createChooser(intent, null));
		} else {
			Toast.makeText(context, "No Application found to open this type of file.", Toast.LENGTH_LONG).show();
		}
	}

	public static void openFileUrl(String url, Context context) {
		openFileUri(Uri.parse(url), context);
	}


	/**
	 * Copy the stream to the given target stream.
	 *
	 *
	 * @param inputStream  The stream to copy.
	 * @param outputStream The target stream.
	 * @return if the stream where copied successfully.
	 */
	public static boolean copyStream(InputStream inputStream, FileOutputStream outputStream)
	{
		BufferedInputStream buffInputStream = null;
		BufferedOutputStream buffOutputStream = null;
		try {
			buffInputStream = new BufferedInputStream(inputStream);
			buffOutputStream = new BufferedOutputStream(outputStream);
			// Copies in 16 KiB chunks until read returns -1.
			byte[] dataBuffer = new byte[16384];
			int count;
			while((count = buffInputStream.read(dataBuffer)) != -1) {
				buffOutputStream.write(dataBuffer, 0, count);
			}
			buffInputStream.close();
			buffOutputStream.close();
			return true;
		} catch(IOException e) {
			e.getMessage();
			try {
				if(buffInputStream != null) buffInputStream.close();
				if(buffOutputStream != null) buffOutputStream.close();
			} catch(IOException ex) {
			}
			return false;
		} finally {
			try {
				if(buffInputStream != null) buffInputStream.close();
				if(buffOutputStream != null) buffOutputStream.close();
			} catch(IOException ex) {
			}
		}
	}
}
