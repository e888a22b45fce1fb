// Stand-in for the image selector library's media entry (com.donkingliang.imagesingleselector, not served by any registry).
package com.donkingliang.imagesingleselector.entry;

/**
 * One photo or video: its path, the time it was added (b, in seconds), its name and, for a video,
 * its duration in milliseconds (0 for a photo).
 */
public class Image {
    public String path;
    public long b;
    public String name;
    public long duration;

    public Image(String path, long timeSecs, String name, long durationMs) {
        this.path = path;
        this.b = timeSecs;
        this.name = name;
        this.duration = durationMs;
    }
}
