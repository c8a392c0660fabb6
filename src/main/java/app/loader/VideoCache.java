/*
 * Holds one process-wide video list in a static field, null until assigned.
 */
package app.loader;

import app.model.VideoInfo;

import java.util.ArrayList;

public class VideoCache {
    public static ArrayList<VideoInfo> videos;
}
