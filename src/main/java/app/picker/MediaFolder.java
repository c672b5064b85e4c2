/*
 * Holds a named group of media items; a null list is replaced with an empty one, so getItems never
 * returns null.
 */
package app.picker;

import java.util.ArrayList;
import java.util.List;

public class MediaFolder {

    public final String name;
    public final List<MediaItem> items;

    public MediaFolder(String name, List<MediaItem> items) {
        this.name = name;
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public String getName() {
        return name;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
