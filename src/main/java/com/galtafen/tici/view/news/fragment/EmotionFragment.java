/*
 * Shows an emoticon picker inside a fragment and relays each emoji key the user picks to an
 * optional EmojiSelectListener. The picker is wired in onCreateView, and the listener is read only
 * when a key arrives, so setListener may be called before or after the view exists.
 */
package com.galtafen.tici.view.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.tici.R;
import com.galtafen.uikit.emoji.IEmoticonSelectedListener;
import com.galtafen.uikit.emoji.view.EmoticonPickerView;

public class EmotionFragment extends Fragment {
  private EmoticonPickerView mEmoticonPickerView;

  private EmojiSelectListener mListener;

  public void setListener(EmojiSelectListener onItemSelectListener) {
    this.mListener = onItemSelectListener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_emoji, container, false);
    initView(view);
    return view;
  }

  private void initView(View view){
    mEmoticonPickerView = view.findViewById(R.id.emoji_view);
    mEmoticonPickerView.show(new IEmoticonSelectedListener() {
      @Override
      public void onEmojiSelected(String key) {
        // With no listener set, picked emoji are dropped silently.
        if (mListener != null) {
          mListener.onSelected(key);
        }
      }

      @Override
      public void onStickerSelected(String categoryName, String stickerName) {

      }
    });
  }

  public interface EmojiSelectListener {
    void onSelected(String emoji);
  }
}
