// Stand-in for Play Games services (not available here): row i of a loaded achievement list.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataHolder;

public final class AchievementRef implements Achievement {
  private final DataHolder holder;
  private final int row;

  public AchievementRef(DataHolder holder, int row) {
    this.holder = holder; this.row = row;
  }

  // Columns: id, name, description, type, state, current steps, total steps.
  private Object get(int column) {
    if (holder.isClosed()) throw new IllegalStateException("Achievement list released");
    return holder.rows[row][column];
  }

  public String getAchievementId() { return (String) get(0); }
  public String getName() { return (String) get(1); }
  public String getDescription() { return (String) get(2); }
  public int getType() { return (Integer) get(3); }
  public int getState() { return (Integer) get(4); }
  public int getCurrentSteps() { return (Integer) get(5); }
  public int getTotalSteps() { return (Integer) get(6); }
}
