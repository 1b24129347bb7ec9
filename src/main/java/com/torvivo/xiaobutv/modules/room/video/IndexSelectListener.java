/*
 * Callback that reports a selected position as an integer index.
 */
package com.torvivo.xiaobutv.modules.room.video;

public interface IndexSelectListener {
    void onIndexSelected(int index);
}
