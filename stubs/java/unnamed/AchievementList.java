// Stand-in for Play Games' client library (not available here): loaded achievements (rows for AchievementRef).
package unnamed;

import com.google.android.gms.common.data.DataHolder;

public class AchievementList extends DataBufferBase {
  public AchievementList(DataHolder dataHolder) { super(dataHolder); }
}
