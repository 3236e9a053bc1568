// Stand-in for Play Games services (not available here): a call's status; code 0 = success.
package com.google.android.gms.common.api;

public final class Status implements Result {
  public static final Status RESULT_SUCCESS = new Status(0);
  public final int statusCode;
  public Status(int code) { statusCode = code; }
  /**
   * Negative codes fail here, succeed in Google's.
   */
  public boolean isSuccess() { return statusCode == 0; }
  public Status getStatus() { return this; }
  public String toString() { return "Status " + statusCode; }
}
