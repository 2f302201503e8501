package com.galtafen.tici.agora.ui.entity;

import com.faceunity.entity.Filter;
import com.galtafen.tici.R;

/**
 * The colour filters the beauty panel offers. Each name is the key saved in BeautySPUtils "filter"
 * ("origin" is the unfiltered picture).
 */
public enum FilterEnum {

    nature_beauty("origin", R.string.agora_filter_origin),
    ziran("ziran", R.string.agora_filter_ziran),
    danya("danya", R.string.agora_filter_danya),
    fennen("fennen", R.string.agora_filter_fennen),
    qingxin("qingxin", R.string.agora_filter_qingxin),
    hongrun("hongrun", R.string.agora_filter_hongrun);

    private final Filter mFilter;

    FilterEnum(String name, int description) {
        mFilter = new Filter(name, description);
    }

    public Filter filter() {
        return mFilter;
    }
}
