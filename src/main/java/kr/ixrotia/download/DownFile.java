/*
 * Describes one file to fetch, with its source, destination, size, flags and status code, and
 * moves arrays of them in and out of an Android Bundle. Each entry travels as a nested Bundle
 * inside a Parcelable array stored under "downFiles". toBundle writes each entry and fromBundle
 * reads it back with the same keys. The array helpers and getTotalLength share one rule: with
 * fullscan false, entries whose status is 1001 are left out.
 */
package kr.ixrotia.download;

import android.os.Bundle;
import android.os.Parcelable;

public class DownFile {
  public String agent;
  public String url;
  public String destPath;
  public long length;
  public boolean downloaded;
  public String serviceMethod;
  public boolean checkNonce;
  public int fileType;
  public int status;

  public DownFile() {
    // 1000: not downloaded yet, 1001: already downloaded
    status = 1000;
    downloaded = false;
    checkNonce = false;
    fileType = 0;
  }

  /**
   * Null or empty input gives 0. For lengths 100 and 50 with the second at status 1001, fullscan
   * gives 150 and a partial scan gives 100.
   */
  public static long getTotalLength(DownFile files[], boolean fullscan) {
    long total = 0;
    if (files == null || files.length == 0)
      return total;
    for (int i = 0, I = files.length; i < I; i++)
      total += fullscan ? files[i].length :
          files[i].status != 1001 ? files[i].length : 0;
    return total;
  }

  public static DownFile[] fromBundles(Object obj, boolean fullscan) {
    DownFile[] result;
    int count = 0;
    // A null argument yields an empty array; any other value must be a Bundle holding "downFiles".
    if (obj == null) {
      result = new DownFile[0];
      return result;
    }
    Parcelable parcelables[] = ((Bundle) obj).getParcelableArray("downFiles");
    if (parcelables.length == 0) {
      result = new DownFile[0];
      return result;
    }
    result = new DownFile[parcelables.length];
    for (int i = 0, I = parcelables.length; i < I; i++) {
      result[i] = fromBundle((Bundle) parcelables[i]);
      if (result[i].status != 1001)
        count++;
    }
    // The first pass only counts entries not at 1001; here every entry is decoded again and only
    // those are kept, so the array is exactly count long.
    if (!fullscan) {
      result = new DownFile[count];
      int idx = 0;
      for (Parcelable parcel : parcelables) {
        DownFile df = fromBundle((Bundle) parcel);
        if (df.status != 1001) {
          result[idx++] = df;
        }
      }
    }
    return result;
  }

  /**
   * Absent keys fall back to the same defaults as the constructor, with empty strings for the text
   * fields.
   */
  public static DownFile fromBundle(Bundle obj) {
    DownFile file = new DownFile();

    file.agent = obj.getString("sAgent", "");
    file.url = obj.getString("sUrl", "");
    file.destPath = obj.getString("destPath", "");
    file.length = obj.getLong("length", 0);
    file.downloaded = obj.getBoolean("downloaded", false);
    file.checkNonce = obj.getBoolean("checkNonce", false);
    file.serviceMethod = obj.getString("srvMethod", "");
    file.status = obj.getInt("status", 1000);
    file.fileType = obj.getInt("fileType", 0);
    return file;
  }

  public static Bundle toBundles(DownFile files[], boolean fullscan) {
    Bundle result;
    // Even with nothing to send, "downFiles" is written as an empty array, so fromBundles on the
    // result returns an empty array.
    if (files == null || files.length == 0) {
      result = new Bundle();
      result.putParcelableArray("downFiles", new Bundle[0]);
      return result;
    }
    Bundle parcelables[] = new Bundle[files.length];
    int count = 0;

    for (int i = 0, I = files.length; i < I; i++) {
      parcelables[i] = files[i].toBundle();
      if (files[i].status != 1001)
        count++;
    }
    if (!fullscan) {
      parcelables = new Bundle[count];
      int idx = 0;
      for (DownFile df : files) {
        if (df.status != 1001) {
          parcelables[idx++] = df.toBundle();
        }
      }
    }
    result = new Bundle();
    result.putParcelableArray("downFiles", parcelables);
    return result;
  }

  /**
   * Keys must match fromBundle, including "sAgent" for agent.
   */
  public Bundle toBundle() {
    Bundle result = new Bundle();

    result.putString("sAgent", this.agent);
    result.putString("sUrl", this.url);
    result.putString("destPath", this.destPath);
    result.putLong("length", this.length);
    result.putBoolean("downloaded", this.downloaded);
    result.putBoolean("checkNonce", this.checkNonce);
    result.putString("srvMethod", this.serviceMethod);
    result.putInt("status", this.status);
    result.putInt("fileType", this.fileType);

    return result;
  }

}
