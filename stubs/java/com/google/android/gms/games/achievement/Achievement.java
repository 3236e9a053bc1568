// Stand-in for Play Games services (not available here): an achievement as loaded.
// State 0 = unlocked, 1 = revealed, 2 = hidden; type 0 = standard, 1 = incremental.
package com.google.android.gms.games.achievement;

public interface Achievement {
  int STATE_UNLOCKED = 0;
  int getState();
  int getType();
  String getName();
  String getDescription();

  String F(); // id

  int I0(); // current steps

  int z0(); // total steps
}
