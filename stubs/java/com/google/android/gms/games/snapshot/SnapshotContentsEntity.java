// Stand-in for Play Games services (not available here): an opened saved game's bytes;
// a = the open copy, null once closed.
package com.google.android.gms.games.snapshot;

import java.util.Arrays;

public final class SnapshotContentsEntity implements SnapshotContents {
  public volatile byte[] a;
  public SnapshotContentsEntity(byte[] bytes) { a = bytes; }

  private byte[] open() {
    byte[] d = a;
    if (d == null) throw new IllegalStateException("Snapshot contents closed");
    return d;
  }

  public byte[] f1() { return open().clone(); }

  // Writes count bytes from bytes[from] at offset; resize cuts the contents at the write's end.
  public synchronized void a(int offset, byte[] bytes, int from, int count, boolean resize) {
    byte[] d = open(), n = Arrays.copyOf(d, resize ? offset + count : Math.max(d.length, offset + count));
    System.arraycopy(bytes, from, n, offset, count);
    a = n;
  }
}
