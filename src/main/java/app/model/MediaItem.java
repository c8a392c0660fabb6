/*
 * Every field is a String, so duration, size and date are held as text, such as "00:02", not as
 * numbers.
 */
package app.model;

import java.io.Serializable;

/**
 * One video of a list: shown by the adapters and the menu, played by the player and the floating
 * service. Serializable, since the list travels in intents.
 */
public class MediaItem implements Serializable {
    public String name;
    public String path;
    public String duration;
    public String size;
    public String date;
}
