/*
 * An empty subclass of iXActivity; it gives this package an activity named iX, with all of its
 * behaviour inherited.
 */
package com.jalmelia.kiwanuka;

import com.jalmelia.ix.iXActivity;

public class iX extends iXActivity  {

}
