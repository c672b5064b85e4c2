/*
 * Shares editing state between presenters through three live values: the loaded EditData, the most
 * recently added interest and the most recently removed one.
 */
package com.meldenex.social.ui.interesting.edit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.model.IconTag;

public class EditViewModel extends ViewModel {
    private final MutableLiveData<EditData> dataLiveData = new MutableLiveData<>();
    private final MutableLiveData<IconTag> itemAddLiveData = new MutableLiveData<>();
    private final MutableLiveData<IconTag> itemRemoveLiveData = new MutableLiveData<>();


    /**
     * The getters hand out the mutable holders, so any presenter that gets this model for the same
     * fragment can both post and observe.
     */
    public MutableLiveData<EditData> getDataLiveData() {
        return dataLiveData;
    }

    public MutableLiveData<IconTag> getItemAddLiveData() {
        return itemAddLiveData;
    }

    public MutableLiveData<IconTag> getItemRemoveLiveData() {
        return itemRemoveLiveData;
    }

}
