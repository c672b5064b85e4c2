package avatarpreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.meldenex.social.R;
import com.meldenex.social.util.ClickUtils;

/**
 * Lets the user pick the avatar source: take a picture or choose from the album. The chosen
 * option's view goes to the listener, then the dialog closes.
 */
public class SourceSelectDialog extends DialogFragment {
    private View.OnClickListener optionClickListener;

    public void setOptionClickListener(View.OnClickListener listener) {
        optionClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.avatar_selcet_photo_dialog, container, false);
        ClickUtils.setOnClick(view.findViewById(R.id.close_btn), v -> dismiss());
        ClickUtils.setOnClick(view.findViewById(R.id.take_picture), this::onOptionClick);
        ClickUtils.setOnClick(view.findViewById(R.id.select_from_album), this::onOptionClick);
        return view;
    }

    private void onOptionClick(View v) {
        if (optionClickListener != null) {
            optionClickListener.onClick(v);
        }
        dismiss();
    }
}
