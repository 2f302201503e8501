/*
 * Builds an image carousel view. The constructor inflates a layout holding a pager and a dot group
 * and hands both to an AdPagesManager. Images are added in a chain, and convertView then runs the
 * manager's setup and returns the root view.
 */
package com.galtafen.uikit.adboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.uikit.R;

public class AdPages {

    private ViewPager mAdvPager;
    private ViewGroup mGroup;
    private AdPagesManager mManager;

    private View mConvertView;

    public AdPages(Context context) {
        mConvertView = View.inflate(context, R.layout.ad_pager_board, null);
        mAdvPager = (ViewPager)mConvertView.findViewById(R.id.ad_pager);
        mGroup = (ViewGroup)mConvertView.findViewById(R.id.view_group);
        mManager = new AdPagesManager(mAdvPager, mGroup, context);
    }

    public AdPages addImageById(int id) {
        mManager.addImageViewById(id);
        return this;
    }

    /**
     * Call this after every image is added, since manage sizes the indicator dots from the images
     * present at that moment.
     */
    public View convertView() {
        mManager.manage();
        return mConvertView;
    }
}
