/*
 * Holds the interest group config and the list of interest tags handed to the edit screen;
 * SavePresenter keeps this list reference and reads it when comparing and saving.
 */
package com.meldenex.social.ui.interesting.edit;

import androidx.annotation.NonNull;

import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.InterestsGroupConfig;

import java.util.List;

public class EditData {
    @NonNull
    public InterestsGroupConfig group;
    @NonNull
    public List<IconTag> items;

    public EditData(@NonNull InterestsGroupConfig group, @NonNull List<IconTag> items) {
        this.group = group;
        this.items = items;
    }
}
