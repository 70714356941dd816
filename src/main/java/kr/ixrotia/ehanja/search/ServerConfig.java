/*
 * Builds the app's server endpoints from the inherited serverRoot and lists the storage permission
 * that is requested.
 */
package kr.ixrotia.ehanja.search;

import android.Manifest;
import android.annotation.SuppressLint;

import app.common.Constants;

public class ServerConfig extends Constants {
  public static final String baseUrl = serverRoot + "ehanja/gna.ehanja.app";
  /**
   * Each REST endpoint adds a suffix to baseUrl, so changing serverRoot or baseUrl moves all
   * three.
   */
  public static final String restUrl = baseUrl + ".Rest.asp";
  public static final String downloadRestUrl = baseUrl + ".download.Rest.asp";
  public static final String infoRestUrl = baseUrl + ".info.Rest.asp";
  @SuppressLint("InlinedApi")
  public static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
