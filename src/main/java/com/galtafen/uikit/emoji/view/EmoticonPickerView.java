/*
 * Shows the emoji of MoonUtil in an 8-column grid with one extra backspace cell at the end.
 * Nothing appears until show() sets the listener and the adapter. A tap maps the cell's position
 * to the emoji's key, or to MoonUtil.DELETE_KEY for the last cell, and passes that string to the
 * listener; it is not inserted anywhere here.
 */
package com.galtafen.uikit.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galtafen.uikit.emoji.IEmoticonSelectedListener;
import com.galtafen.uikit.emoji.utils.MoonUtil;
import com.galtafen.uikit.emoji.utils.ScreenUtil;

/**
 * A grid of the emoji set of MoonUtil, with a backspace cell last. A tap reports the emoji's key
 * (or "/DEL") to the listener given to show().
 */
public class EmoticonPickerView extends GridView {
    private IEmoticonSelectedListener mListener;

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight columns stretched to the grid's width.
        setNumColumns(8);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // A transparent selector hides the default highlight on pressed cells.
        setSelector(android.R.color.transparent);
    }

    public void show(IEmoticonSelectedListener listener) {
        mListener = listener;
        // A new adapter on each call, so calling show again rebuilds the grid.
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                // Positions below the emoji count are emoji; with 44 emoji, positions 0 to 43 give
                // keys, and 44 gives "/DEL".
                mListener.onEmojiSelected(position < MoonUtil.getEmojiCount()
                        ? MoonUtil.getEmojiKey(position) : MoonUtil.DELETE_KEY);
            }
        });
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the emoji count, for the backspace cell.
            return MoonUtil.getEmojiCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < MoonUtil.getEmojiCount() ? MoonUtil.getEmojiKey(position) : MoonUtil.DELETE_KEY;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are always TextViews made below, so the cast holds.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // Fixed 44dp rows; the column width comes from the grid's stretch mode.
                cell.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(44)));
            }
            // Text is set on every call, because a recycled cell still shows the emoji of its
            // previous position.
            cell.setText(position < MoonUtil.getEmojiCount() ? MoonUtil.getEmojiText(position) : "⌫");
            return cell;
        }
    }
}
