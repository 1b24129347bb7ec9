package com.qihoo.qplayer.model;

/**
 * Stores a video's duration and file format, both set only in the constructor, for display through
 * toString.
 */
public class VideoInfo {
    private int    duration;
    private String fileFormat;

    public VideoInfo(int duration, String fileFormat) throws IllegalArgumentException {
        // Zero is accepted, and any negative duration throws.
        if (duration < 0) {
            throw new IllegalArgumentException();
        } else {
            this.duration = duration;
        }

        // A null format is stored as an empty string, so toString prints an empty value instead of
        // "null".
        if (fileFormat == null) {
            this.fileFormat = "";
        } else {
            this.fileFormat = fileFormat;
        }
    }

    @Override
    public String toString() {
        return "VideoInfo [mDuration=" + duration + ", mFileFormat=" + fileFormat + "]";
    }
}
