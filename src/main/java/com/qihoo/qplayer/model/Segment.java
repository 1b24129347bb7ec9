package com.qihoo.qplayer.model;

/**
 * Holds one segment's URL, duration and discontinuity value, shown only through toString.
 */
public final class Segment {
    private String url;
    private float duration;
    private int discontinuity;

    @Override
    public String toString() {
        return "Segment [url=" + url + ", duration=" + duration + ", discontinuity=" + discontinuity + "]";
    }
}
