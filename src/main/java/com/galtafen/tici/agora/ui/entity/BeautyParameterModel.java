package com.galtafen.tici.agora.ui.entity;

import com.faceunity.entity.Filter;

import java.util.HashMap;
import java.util.Map;

/**
 * The beauty values in use, shared by the beauty panel, the call screens and the beauty settings
 * screen. The defaults are the ones BaseApplication saves on first start.
 */
public class BeautyParameterModel {

    /** Prefix of the keys in sFilterLevel; the filter's name follows. */
    public static final String FILTER_LEVEL_PREFIX = "FilterLevel_";
    /** Level a filter starts at before one is chosen for it. */
    public static final float DEFAULT_FILTER_LEVEL = 0.4f;

    public static float sSkinDetect = 1.0f;
    public static float sHeavyBlur = 0.0f;
    public static float sHeavyBlurLevel = 0.6f;
    public static float sBlurLevel = 0.4f;
    public static float sColorLevel = 0.8f;
    public static float sRedLevel = 0.9f;
    public static float sEyeBright = 0.2f;
    public static float sToothWhiten = 1.0f;
    public static float sFaceShape = 0.0f;
    public static float sEyeEnlarging = 0.4f;
    public static float sEyeEnlargingOld = 0.9f;
    public static float sCheekThinning = 0.4f;
    public static float sCheekThinningOld = 0.8f;
    public static float sIntensityChin = 0.3f;
    public static float sIntensityForehead = 0.3f;
    public static float sIntensityNose = 0.7f;
    public static float sIntensityMouth = 0.4f;

    public static Filter sFilterName = FilterEnum.danya.filter();
    /** Level per filter, keyed FILTER_LEVEL_PREFIX + filter name. */
    public static Map<String, Float> sFilterLevel = new HashMap<>();

    static {
        sFilterLevel.put(FILTER_LEVEL_PREFIX + sFilterName.filterName(), DEFAULT_FILTER_LEVEL);
    }

    /** The level kept for the filter, or DEFAULT_FILTER_LEVEL if it has none yet. */
    public static float getFilterLevel(String filterName) {
        Float level = sFilterLevel.get(FILTER_LEVEL_PREFIX + filterName);
        return level != null ? level : DEFAULT_FILTER_LEVEL;
    }
}
