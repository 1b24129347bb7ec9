/*
 * Single no-argument callback used to ask for a refresh.
 */
package com.torvivo.xiaobutv.modules.room.video;

public interface RefreshListener {
    void refresh();
}
