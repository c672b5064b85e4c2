/*
 * Holds the media picker's shared state across configuration changes as LiveData for folders, the
 * chosen folder and the items on show.
 */
package app.picker;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class PickerViewModel extends ViewModel {

    public final List<MediaItem> items = new ArrayList<>();
    public final MutableLiveData<MediaFolder> selectedFolder = new MutableLiveData<>();
    public final MutableLiveData<List<MediaFolder>> folders = new MutableLiveData<>();
    /**
     * Starts with the items list itself as its value, so adding to items changes what observers
     * read. Observers are not notified until setValue or postValue runs.
     */
    public final MutableLiveData<List<MediaItem>> displayItems = new MutableLiveData<>(items);

    /**
     * Returns the mutable holder, so callers can both observe the folder choice and post new
     * values.
     */
    @NonNull
    public MutableLiveData<MediaFolder> getSelectedFolder() {
        return selectedFolder;
    }

    @NonNull
    public MutableLiveData<List<MediaFolder>> getFolders() {
        return folders;
    }

    @NonNull
    public MutableLiveData<List<MediaItem>> getDisplayItems() {
        return displayItems;
    }

}
