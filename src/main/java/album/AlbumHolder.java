/*
 * Hands an album list from one caller to another through a shared static instance: setAlbums
 * stores it, takeAlbums returns it once.
 */
package album;

import androidx.annotation.Nullable;

import com.meldenex.social.net.model.response.AlbumData;

import java.util.List;

public final class AlbumHolder {
    public static final AlbumHolder instance = new AlbumHolder();
    @Nullable
    public List<AlbumData> albums;

    public List<AlbumData> takeAlbums() {
        List<AlbumData> albums = this.albums;
        // Cleared so a second take returns null.
        this.albums = null;
        return albums;
    }

    public void setAlbums(final List<AlbumData> albums) {
        this.albums = albums;
    }

}
