/*
 * Single-method contract for anything that can be told to hide.
 */
package com.torvivo.xiaobutv.modules.room.video;

public interface Hideable {
    void hide();
}
