package com.galtafen.uikit.emoji;

/**
 * Told which emoji key ("[微笑]", or "/DEL" for backspace) or sticker was picked.
 */
public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
