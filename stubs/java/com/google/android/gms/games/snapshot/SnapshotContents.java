// Stand-in for Play Games services (not available here): an opened saved game's contents.
package com.google.android.gms.games.snapshot;

/**
 * Google's declares readFully and writeBytes; this is empty.
 */
public interface SnapshotContents { }
