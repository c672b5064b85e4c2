/*
 * Loads the interest configuration and the user's profile for the edit page, then publishes the
 * starting selection to the shared view model. Both loads start together from onResume and can
 * finish in either order. Each success stores its result and calls publishSelection, which does
 * nothing until both are stored. A failure in either load, or a configuration without interest
 * groups, shows a message and closes the host activity. Once a field is set, later resumes skip
 * its load.
 */
package com.meldenex.social.ui.interesting.edit;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.InterestsGroupConfig;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DataLoadPresenter extends BasePresenter {
    private EditViewModel viewModel;
    private ProfileConfig profileConfig;
    private UserProfile profile;

    public DataLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void loadData() {
        // Without a host activity there is nothing to load into or close, so nothing starts.
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }

        if (profileConfig == null) {
            ConfigsLoadHelper.getInstance().loadWithLoading(activity, true, false, fragment.getLifecycle(), new DataLoadHelper.LoadCallback<Configs>() {
                @Override
                public void onSuccess(@NonNull Configs configs, boolean fromCache) {
                    // A config that is already stored wins over any later success.
                    if (profileConfig != null) {
                        return;
                    }
                    ProfileConfig config = configs.mProfileConfig;
                    // With no groups there is nothing to choose from, so the page closes rather
                    // than opening empty.
                    if (config == null || config.mInterestsGroups == null) {
                        ToastUtil2.showRes(R.string.social_load_failed);
                        if (getHost() != null) {
                            getHost().finish();
                        }
                        return;
                    }

                    profileConfig = config;
                    publishSelection();
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    // Closes the page only if no config was ever stored; a failure after a success
                    // is ignored.
                    if (profileConfig == null) {
                        NetErrorUtil.showErrorRes(t, R.string.social_load_failed);
                        if (getHost() != null) {
                            getHost().finish();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    LoadCallbackUtils.attach(this);
                }
            });
        }
        if (profile == null) {
            ProfileLoadHelper.getInstance().loadWithLoading(activity, true, false, fragment.getLifecycle(), new DataLoadHelper.LoadCallback<UserProfile>() {
                @Override
                public void onSuccess(@NonNull UserProfile data, boolean fromCache) {
                    // The same first-result-wins rule applies as for the config.
                    if (profile != null) {
                        return;
                    }
                    profile = data;
                    publishSelection();
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    if (profile == null) {
                        NetErrorUtil.showErrorRes(t, R.string.social_load_failed);
                        if (getHost() != null) {
                            getHost().finish();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    LoadCallbackUtils.attach(this);
                }
            });
        }
    }

    // once both config and profile are loaded, map the user's interests to the configured tags by name
    private void publishSelection() {
        // Whichever load finishes first returns here, and the second one builds the selection.
        if (profileConfig == null || profile == null) {
            return;
        }
        if (profileConfig.mInterestsGroups == null || profile.mInterestsData == null) {
            return;
        }
        List<IconTag> items = new ArrayList<>();
        // Indexes every configured tag by name across all groups. If two groups share a name, the
        // tag from the later group is kept.
        Map<String, IconTag> tags = new HashMap<>();
        List<InterestsGroupConfig.InterestGroup> groups = profileConfig.mInterestsGroups.mGroups;
        for (InterestsGroupConfig.InterestGroup i : groups) {
            if (i != null) {
                List<IconTag> tmp = i.mDatas;
                for (IconTag t : tmp) {
                    tags.put(t.mName, t);
                }
            }
        }

        List<IconTag> sourceTags = profile.mInterestsData;
        // Keeps the order of the profile's interests and swaps each one for the configured tag
        // with the same name; names with no configured tag are dropped. Example: groups [x, y] and
        // [z] with profile [z, q, x] give the selection [z, x].
        for (IconTag t : sourceTags) {
            IconTag found = tags.get(t.mName);
            if (found != null) {
                items.add(found);
            }
        }

        // postValue delivers the value to observers on the main thread. The items list is a new
        // ArrayList that those observers then add to and remove from.
        viewModel.getDataLiveData().postValue(new EditData(profileConfig.mInterestsGroups, items));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment).get(EditViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading from onResume rather than onCreate retries whatever is still missing each time
        // the page comes back.
        loadData();
    }
}
