/*
 * Holds two LiveData streams that the answer and common fragments share, since both get this
 * ViewModel from the activity. MyAnswerFragment posts loaded questions to one, and either fragment
 * posts true to the other after its screen returns RESULT_OK.
 */
package app.talrivan;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.net.model.response.TalriVanQuestionResponse;

public class AnswerViewModel extends ViewModel {

    public final MutableLiveData<TalriVanQuestionResponse.TalriVanQuestionsData> questionsLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    @NonNull
    public MutableLiveData<TalriVanQuestionResponse.TalriVanQuestionsData> getQuestionsLiveData() {
        return questionsLiveData;
    }

    @NonNull
    public MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }
}
