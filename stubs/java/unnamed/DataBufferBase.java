// Stand-in for Play Games' client library (not available here): a list of rows over a DataHolder.
package unnamed;

import com.google.android.gms.common.data.DataHolder;

public class DataBufferBase {
  public final DataHolder dataHolder;
  public DataBufferBase(DataHolder dataHolder) { this.dataHolder = dataHolder; }
  public int getCount() { return dataHolder.rows.length; }

  // Closes the DataHolder; rows read from it must not be used afterwards.
  public void release() { dataHolder.close(); }
}
