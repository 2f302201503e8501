package com.galtafen.uikit.emoji.utils;

import android.content.Context;
import android.text.Editable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set: each key such as "[微笑]" stands for one Unicode emoji, and replaceEmoticons
 * turns the keys in text into those emoji.
 */
public class MoonUtil {
    public static final String DELETE_KEY = "/DEL";

    private static final String[] NAMES = {"微笑", "大笑", "笑哭", "眨眼", "色", "亲亲", "调皮", "酷",
            "得意", "尴尬", "流汗", "难过", "流泪", "大哭", "发怒", "生气", "惊讶", "害怕", "睡觉", "晕",
            "口罩", "无语", "天使", "恶魔", "爱心", "心碎", "玫瑰", "礼物", "蛋糕", "强", "弱", "鼓掌",
            "OK", "胜利", "拳头", "合十", "太阳", "月亮", "星星", "火", "啤酒", "咖啡", "猪头", "便便"};
    private static final int[] CODES = {0x1F60A, 0x1F604, 0x1F602, 0x1F609, 0x1F60D, 0x1F618, 0x1F61C, 0x1F60E,
            0x1F60F, 0x1F605, 0x1F613, 0x1F61E, 0x1F622, 0x1F62D, 0x1F620, 0x1F621, 0x1F62E, 0x1F631, 0x1F634, 0x1F635,
            0x1F637, 0x1F611, 0x1F607, 0x1F608, 0x2764, 0x1F494, 0x1F339, 0x1F381, 0x1F382, 0x1F44D, 0x1F44E, 0x1F44F,
            0x1F44C, 0x270C, 0x1F44A, 0x1F64F, 0x2600, 0x1F319, 0x2B50, 0x1F525, 0x1F37A, 0x2615, 0x1F437, 0x1F4A9};
    private static final Pattern KEY = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static final int MAX_KEY = 6;

    public static int getEmojiCount() {
        return NAMES.length;
    }

    public static String getEmojiKey(int index) {
        return "[" + NAMES[index] + "]";
    }

    public static String getEmojiText(int index) {
        return new String(Character.toChars(CODES[index]));
    }

    /**
     * The emoji for a key such as "[微笑]", or null when the key is not in the set.
     */
    public static String getEmoji(String key) {
        for (int i = 0; i < NAMES.length; i++) {
            if (getEmojiKey(i).equals(key)) {
                return getEmojiText(i);
            }
        }
        return null;
    }

    /**
     * Replaces the emoji keys that touch the changed range [start, start + count) with their
     * emoji; other bracketed text stays as typed.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        if (editable == null || count <= 0) {
            return;
        }
        int from = Math.max(0, start - MAX_KEY);
        int to = Math.min(editable.length(), start + count + MAX_KEY);
        if (from >= to) {
            return;
        }
        Matcher matcher = KEY.matcher(editable.subSequence(from, to).toString());
        List<int[]> keys = new ArrayList<>();
        while (matcher.find()) {
            int keyStart = from + matcher.start();
            int keyEnd = from + matcher.end();
            if (keyEnd > start && keyStart < start + count) {
                keys.add(new int[]{keyStart, keyEnd});
            }
        }
        // From the last key back, so the earlier positions stay valid after each replacement.
        for (int i = keys.size() - 1; i >= 0; i--) {
            int[] key = keys.get(i);
            String emoji = getEmoji(editable.subSequence(key[0], key[1]).toString());
            if (emoji != null) {
                editable.replace(key[0], key[1], emoji);
            }
        }
    }
}
