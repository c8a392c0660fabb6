/*
 * Mutable holder filled by FolderLoader, which raises count once per row.
 */
package app.model;

/**
 * One video folder (a MediaStore bucket): its bucket id, name, number of videos and path.
 */
public class FolderInfo {
    public String id;
    public String name;
    public int count;
    public String path;
}
