// Stand-in for FaceUnity's com.faceunity.entity.Filter: a colour filter, named as the renderer knows it.
package com.faceunity.entity;

public class Filter {

    private final String mFilterName;
    private final int mDescription;

    /** description: string resource id of the filter's label. */
    public Filter(String filterName, int description) {
        mFilterName = filterName;
        mDescription = description;
    }

    public String filterName() {
        return mFilterName;
    }

    public int description() {
        return mDescription;
    }
}
