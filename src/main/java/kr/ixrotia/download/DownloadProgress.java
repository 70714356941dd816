/*
 * Accumulates received bytes for one download and turns them into a Korean status line with
 * percent and time left. update adds each chunk and returns true once more than 500 ms have passed
 * or all bytes are in. getStatusText then mixes the overall rate with the rate since its previous
 * call and stores a snapshot that serves as the next baseline. reset clears everything for reuse.
 */
package kr.ixrotia.download;

import java.util.Locale;

public class DownloadProgress {
  private class ProgressSnapshot {
    long time;
    long bytes;
    String text;
  }

  private long totalBytes = 0;
  private long downloadedBytes = 0;
  private long elapsedMs = 0;
  private long lastUpdate = 0;

  ProgressSnapshot snapshot = new ProgressSnapshot();

  public long getDownloadedBytes() {
    return downloadedBytes;
  }

  public DownloadProgress reset() {
    totalBytes = 0;
    downloadedBytes = 0;
    elapsedMs = 0;
    lastUpdate = 0;
    snapshot = new ProgressSnapshot();

    return this;
  }

  public String getStatusText() {
    double pct;
    int bps;
    int bpssnap; // bytes per second since the last snapshot
    String msg = null;

    // Any zero value means there is no data yet.
    if (totalBytes == 0 || downloadedBytes == 0 || elapsedMs == 0 || lastUpdate == 0) {
      return "connecting server";
    }
    // Long division runs before widening, so 1,500 of 4,000 bytes gives 37, not 37.5.
    pct = downloadedBytes * 100L / totalBytes;
    bps = elapsedMs == 0L ? 0 : (int) (downloadedBytes * 1000L / elapsedMs);

    long elapsedSnap = lastUpdate - snapshot.time;
    bpssnap =
        elapsedSnap == 0L ? 0 : (int) ((downloadedBytes - snapshot.bytes) * 1000L / elapsedSnap);
    // weighted mix of the overall and the recent rate
    double speed = bps * 0.8 + bpssnap * 0.2;
    long remainedBytes = totalBytes - downloadedBytes;
    // 2,000,000 bytes left at 100,000 bytes per second gives 20 s.
    long remainedSec = (long) (remainedBytes / speed);
    long remained = remainedSec * 1000L;
    // Empty snapshot text marks the first call after reset, shown as kilobytes received only.
    if (snapshot.text == null || snapshot.text.length() == 0) {
      msg = String.format(Locale.KOREA, "%,d kb 받음", (int) (downloadedBytes / 1024));
    } else {
      // 3,725 s left prints as 1:02:05.
      if (remained > 500)
        msg = String.format(Locale.KOREA, "%d %% 받음. %2d:%02d:%02d 남음", (int) pct,
            remainedSec / 3600L, (remainedSec % 3600L) / 60L, remainedSec % 360L % 60L);
      else {
        if (remainedBytes == 0L)
          msg = String.format(Locale.KOREA, "%d %% 받음", (int) pct);
        else
          msg = String.format(Locale.KOREA, "%d %% 받음, %,d kb 남음", (int) pct,
              remainedBytes / 1024L);
      }
    }
    snapshot.time = lastUpdate;
    snapshot.bytes = downloadedBytes;
    snapshot.text = msg;
    return msg;
  }

  public synchronized boolean update(long totalBytes, long partialBytes, long startTime,
      long currentTime) {
    this.totalBytes = totalBytes;
    downloadedBytes += partialBytes;
    elapsedMs = currentTime - startTime;
    // The first recent-rate interval is measured from the start time.
    if (snapshot.time == 0L)
      snapshot.time = startTime;

    if (currentTime - lastUpdate > 500 || downloadedBytes == this.totalBytes) {
      lastUpdate = currentTime;
      return true;
    } else
      return false;
  }
}
