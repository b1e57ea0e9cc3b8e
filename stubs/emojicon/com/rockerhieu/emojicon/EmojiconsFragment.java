// Stand-in for rockerhieu's emojicon library (com.rockerhieu.emojicon.EmojiconsFragment): the emoji keyboard.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

/** Shows the emoji grid and passes its clicks to the listener set here. */
public class EmojiconsFragment extends Fragment {

    private EmojiconGridFragment.OnEmojiconClickedListener onEmojiconClickedListener;

    public void setOnEmojiconClickedListener(EmojiconGridFragment.OnEmojiconClickedListener listener) {
        onEmojiconClickedListener = listener;
    }

    /** Puts the emoji in place of the edit text's selection (at the cursor). */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) return;
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return EmojiconGridFragment.createGrid(inflater.getContext(), emojicon -> {
            if (onEmojiconClickedListener != null) {
                onEmojiconClickedListener.onEmojiconClicked(emojicon);
            }
        });
    }
}
