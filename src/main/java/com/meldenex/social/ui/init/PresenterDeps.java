/*
 * Gives the setup step presenters a shared, ordered list of steps and ways to move through it.
 * loadSteps builds the list from the configs held by the owner fragment's InitViewModel. If the
 * configs are not loaded yet, it observes their LiveData and tries again when they change. Until
 * the list exists, nextStep and prevStep return null, progressOf returns 0, and hasStep and
 * isLastStep return false.
 */
package com.meldenex.social.ui.init;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseFragment;

public class PresenterDeps {
    @NonNull
    public final BaseFragment owner;
    /**
     * Taken from the owner's ViewModelProvider in loadSteps when not set beforehand.
     */
    @Nullable
    public InitViewModel viewModel;
    @Nullable
    public List<EInitStep> steps;

    public PresenterDeps(@NonNull BaseFragment owner) {
        this.owner = owner;
    }

    @Nullable public EInitStep nextStep(@NonNull EInitStep step) {
        if (!CollectionUtils.isNotEmpty(steps)) {
            return null;
        }

        int index = steps.indexOf(step);
        // A step not in the list and the last step both have no successor.
        if (index < 0 || index == steps.size() - 1) {
            return null;
        }
        return steps.get(index + 1);
    }

    @Nullable public EInitStep prevStep(@NonNull EInitStep step) {
        if (!CollectionUtils.isNotEmpty(steps)) {
            return null;
        }

        int index = steps.indexOf(step);
        if (index <= 0) {
            return null;
        }
        return steps.get(index - 1);
    }

    public int progressOf(@NonNull EInitStep step) {
        if (!CollectionUtils.isNotEmpty(steps)) {
            return 0;
        }

        int index = steps.indexOf(step);
        if (index < 0) {
            // A step outside the list gives -1, which sets it apart from the 0 returned when there
            // is no list.
            return -1;
        }

        // Integer percentage of steps done, counting this one; for example, the third of four
        // steps gives 3 * 100 / 4 = 75, and the last step always gives 100.
        return (index + 1) * 100 / steps.size();
    }

    public boolean hasStep(@NonNull EInitStep step) {
        if (!CollectionUtils.isNotEmpty(steps)) {
            return false;
        }
        return steps.contains(step);
    }

    public void loadSteps() {
        // Once built, the list is kept and later calls do nothing.
        if (CollectionUtils.isNotEmpty(steps)) {
            return;
        }

        if (viewModel == null) {
            viewModel = new ViewModelProvider(owner).get(InitViewModel.class);
        }
        Configs configs = viewModel.getConfigs().getValue();
        if (configs == null) {
            // The observer runs onConfigsChanged, which calls loadSteps again, and the owner's
            // lifecycle limits how long the observer stays active.
            viewModel.getConfigs().observe(owner, this::onConfigsChanged);
            return;
        }

        List<EInitStep> stepList = new ArrayList<>();
        //性别是默认的
        stepList.add(EInitStep.GENDER);

        List<String> list = configs.mCompletePages;
        if (list != null) {
            // After GENDER, pages are added in the order the configs list them, and unrecognized
            // names are skipped, so the step order comes from the configs.
            for (String item : list) {
                switch (item) {
                    case "birth":
                        stepList.add(EInitStep.BIRTH);
                        break;

                    case "nickname":
                        stepList.add(EInitStep.NICK_NAME);
                        break;

                    case "friendshipGoal":
                        stepList.add(EInitStep.FRIEND);
                        break;

                    case "emotionalStatus":
                        stepList.add(EInitStep.EMOTION_STATUS);
                        break;

                    case "school":
                        stepList.add(EInitStep.SCHOOL);
                        break;

                    case "edu":
                        stepList.add(EInitStep.XUE_LI);
                        break;

                    case "hometown":
                        stepList.add(EInitStep.HOMETOWN);
                        break;

                    case "height":
                        stepList.add(EInitStep.HEIGHT);
                        break;

                    case "interest":
                        stepList.add(EInitStep.INTERESTING);
                        break;

                    case "questions":
                        stepList.add(EInitStep.QUESTIONS);
                        break;

                    default:
                        break;
                }
            }
        }

        steps = stepList;
    }

    public boolean isLastStep(EInitStep step) {
        if (!CollectionUtils.isNotEmpty(steps)) {
            return false;
        }

        // Compares with == against the final entry only, so a step that appears earlier in the
        // list gives false.
        return steps.get(steps.size() - 1) == step;
    }

    public final void onConfigsChanged(Configs configs) {
        loadSteps();
    }
}
