/*
 * Supplies what drmPrepare reads: vid, DRM type, whether DRM is needed, and the xstm JSON.
 */
package com.qihoo.qplayer.model;

public interface DrmInfo {
    String getVid();

    String getDrmType();

    boolean needDrm();

    String getXstmJson();
}
