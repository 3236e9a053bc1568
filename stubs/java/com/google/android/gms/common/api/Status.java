// Stand-in for Play Games services (not available here): a call's status; b = code, 0 = success.
package com.google.android.gms.common.api;

public final class Status implements Result {
  public static final Status e = new Status(0);
  public final int b;
  public Status(int code) { b = code; }
  public boolean e1() { return b == 0; }
  public Status getStatus() { return this; }
  public String toString() { return "Status " + b; }
}
