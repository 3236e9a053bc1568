// Stand-in for Play Games services (not available here): an achievement as loaded.
package com.google.android.gms.games.achievement;

public interface Achievement {
  /**
   * Lacks Google's STATE_REVEALED (1).
   */
  int STATE_UNLOCKED = 0;
  int STATE_HIDDEN = 2;
  int TYPE_STANDARD = 0;
  int TYPE_INCREMENTAL = 1;
  int getState();
  int getType();
  String getName();
  String getDescription();
  String getAchievementId();
  int getCurrentSteps();
  int getTotalSteps();
}
