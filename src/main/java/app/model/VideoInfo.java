/*
 * Plain data holder for one video's title, path and id, with no checks.
 */
package app.model;

public class VideoInfo {
    public String title;
    public String path;
    public String id;
}
