// Stand-in for rockerhieu's emojicon library (com.rockerhieu.emojicon.EmojiconGridFragment): a grid of emojis to pick from.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Shows the emojis of the Unicode "Emoticons" block (U+1F600 to U+1F64F); a tap reports the emoji. */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);

        /** A sticker of the app's sticker set was picked; this grid offers none, so it is never called here. */
        default void onStickerClicked(String categoryId, com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData stickerData) {
        }
    }

    private OnEmojiconClickedListener onEmojiconClickedListener;

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        onEmojiconClickedListener = listener;
    }

    static List<Emojicon> emoticons() {
        List<Emojicon> list = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) list.add(Emojicon.fromCodePoint(cp));
        return list;
    }

    /** A grid of the emoticons; a tap hands the emoji to onClick. */
    static GridView createGrid(Context context, Consumer<Emojicon> onClick) {
        final List<Emojicon> emojis = emoticons();
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        grid.setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojis) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new EmojiconTextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(28);
                tv.setText(emojis.get(position).getEmoji());
                return tv;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> onClick.accept(emojis.get(position)));
        return grid;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createGrid(inflater.getContext(), emojicon -> {
            if (onEmojiconClickedListener != null) {
                onEmojiconClickedListener.onEmojiconClicked(emojicon);
            }
        });
    }
}
