package momentpublish;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;

import java.util.ArrayList;
import java.util.List;

import app.picker.MediaItem;

/**
 * State of the moment being written, shared by the publish screen's presenters: text, picked
 * images (a trailing null is the "add" slot), up to three topics and who may see it.
 */
public class MomentPublishViewModel extends ViewModel {

    private final MutableLiveData<String> content = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<MediaItem>> images = new MutableLiveData<>();
    private final MutableLiveData<List<String>> topics = new MutableLiveData<>();
    private final MutableLiveData<EMomentVisibility> visibility = new MutableLiveData<>();

    public MutableLiveData<String> getContent() {
        return content;
    }

    public MutableLiveData<ArrayList<MediaItem>> getImages() {
        return images;
    }

    public MutableLiveData<List<String>> getTopics() {
        return topics;
    }

    public MutableLiveData<EMomentVisibility> getVisibility() {
        return visibility;
    }
}
