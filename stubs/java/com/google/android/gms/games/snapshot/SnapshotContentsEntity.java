// Stand-in for Play Games services (not available here): an opened saved game's bytes;
// contents = the open copy, null once closed.
package com.google.android.gms.games.snapshot;

import java.util.Arrays;

public final class SnapshotContentsEntity implements SnapshotContents {
  public volatile byte[] contents;
  public SnapshotContentsEntity(byte[] bytes) { contents = bytes; }

  private byte[] open() {
    byte[] d = contents;
    if (d == null) throw new IllegalStateException("Snapshot contents closed");
    return d;
  }

  /**
   * Throws no IOException, unlike Google's readFully, which declares one.
   */
  public byte[] readFully() { return open().clone(); }

  // Writes count bytes from bytes[from] at offset; resize cuts the contents at the write's end.
  public synchronized void write(int offset, byte[] bytes, int from, int count, boolean resize) {
    byte[] d = open(), n = Arrays.copyOf(d, resize ? offset + count : Math.max(d.length, offset + count));
    System.arraycopy(bytes, from, n, offset, count);
    contents = n;
  }
}
