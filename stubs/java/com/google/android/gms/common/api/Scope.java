// Stand-in for Play Games services (not available here): an OAuth scope, equal by name.
package com.google.android.gms.common.api;

public final class Scope {
  private final String name;
  public Scope(String name) { this.name = name; }
  public boolean equals(Object o) { return o instanceof Scope && ((Scope) o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }
  public String toString() { return name; }
}
