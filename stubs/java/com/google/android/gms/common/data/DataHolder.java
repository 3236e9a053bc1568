// Stand-in for Play Games services (not available here): rows of loaded data.
package com.google.android.gms.common.data;

public final class DataHolder {
  public final Object[][] rows;
  private volatile boolean closed;
  public DataHolder(Object[][] rows) { this.rows = rows; }
  public boolean isClosed() { return closed; }
  public void close() { closed = true; }
}
