/*
 * Builds a beauty control panel from an inflated layout: one clickable label for each beauty item
 * and for each filter, plus a slider and a value text. Clicks and slider moves are written to the
 * static fields of BeautyParameterModel. When a renderer has been set, they are also passed to it
 * at once. refresh then redraws the labels and the slider from the model. mSelected decides what
 * the slider edits: an item index, or FILTER_LEVEL for the current filter's level. Item labels
 * carry their index as tag and filter labels carry their FilterEnum, which is how onClick tells
 * the two apart.
 */
package com.galtafen.tici.agora.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.faceunity.FURenderer;
import com.faceunity.entity.Filter;
import com.galtafen.tici.R;
import com.galtafen.tici.agora.ui.entity.BeautyParameterModel;
import com.galtafen.tici.agora.ui.entity.FilterEnum;

/**
 * The beauty panel: a row of beauty items, a row of filters and one slider for the chosen item or
 * for the filter's level. Skin detect and heavy blur are switches. Every change is written to
 * BeautyParameterModel and passed straight to the FURenderer.
 */
public class BeautyControlView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These are indexes into ITEM_LABELS and into the item row's children, and they also serve as
     * view tags and as mSelected values. getValue and setValue map each one to a model field.
     * Index 12, the mouth, has no constant and is reached only through the default branches.
     */
    private static final int SKIN_DETECT = 0;
    private static final int HEAVY_BLUR = 1;
    private static final int BLUR = 2;
    private static final int COLOR = 3;
    private static final int RED = 4;
    private static final int EYE_BRIGHT = 5;
    private static final int TOOTH_WHITEN = 6;
    private static final int EYE_ENLARGE = 7;
    private static final int CHEEK_THINNING = 8;
    private static final int CHIN = 9;
    private static final int FOREHEAD = 10;
    private static final int NOSE = 11;
    /** The slider drives the current filter's level. */
    private static final int FILTER_LEVEL = -1;

    /**
     * The order must match the index constants above, because each label's position becomes both
     * its tag and its child index in the item row.
     */
    private static final int[] ITEM_LABELS = {
            R.string.agora_beauty_skin_detect, R.string.agora_beauty_heavy_blur, R.string.agora_beauty_blur,
            R.string.agora_beauty_color, R.string.agora_beauty_red, R.string.agora_beauty_eye_bright,
            R.string.agora_beauty_tooth_whiten, R.string.agora_beauty_eye_enlarge,
            R.string.agora_beauty_cheek_thinning, R.string.agora_beauty_chin, R.string.agora_beauty_forehead,
            R.string.agora_beauty_nose, R.string.agora_beauty_mouth};

    private final SeekBar mSeekBar;
    private final TextView mValueText;
    private final LinearLayout mItemRow;
    private final LinearLayout mFilterRow;
    private FURenderer mFURenderer;
    /**
     * Holds what the slider edits, either an item index or FILTER_LEVEL. It starts on blur, and
     * the two switch items never become selected.
     */
    private int mSelected = BLUR;

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.agora_beauty_background);
        inflate(context, R.layout.agora_beauty_control, this);
        mSeekBar = (SeekBar) findViewById(R.id.agora_beauty_seek);
        mValueText = (TextView) findViewById(R.id.agora_beauty_value);
        mItemRow = (LinearLayout) findViewById(R.id.agora_beauty_items);
        mFilterRow = (LinearLayout) findViewById(R.id.agora_filter_items);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Each label's tag is its index as an Integer; onClick reads it back, and refresh relies
        // on getChildAt(i) being item i.
        for (int i = 0; i < ITEM_LABELS.length; i++) {
            mItemRow.addView(newLabel(ITEM_LABELS[i], i));
        }
        // Filter labels take the FilterEnum itself as tag, so onClick can tell them from items by
        // type.
        for (FilterEnum filter : FilterEnum.values()) {
            mFilterRow.addView(newLabel(filter.filter().description(), filter));
        }
        // Draws the starting state from the model, so the panel matches values that were set
        // before it was created.
        refresh();
    }

    /**
     * With no renderer set, every change still lands in the model and only the forwarding is
     * skipped.
     */
    public void setOnFUControlListener(FURenderer renderer) {
        mFURenderer = renderer;
    }

    /** Sets the level kept for a filter, by its saved name (such as "danya"). */
    public void setFilterLevel(String filterName, float level) {
        // Uses the same prefixed key that getFilterLevel reads, so the slider shows this level
        // once that filter is current and FILTER_LEVEL is selected. The renderer is not told here.
        BeautyParameterModel.sFilterLevel.put(BeautyParameterModel.FILTER_LEVEL_PREFIX + filterName, level);
        refresh();
    }

    /** Shows the values now in BeautyParameterModel. */
    public void onResume() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof FilterEnum) {
            Filter filter = ((FilterEnum) tag).filter();
            // Reads the filter's kept level, or the default if it has none. Writing it back stores
            // the default under the filter's key the first time the filter is chosen, for example
            // 0.4 for a filter never adjusted.
            float level = BeautyParameterModel.getFilterLevel(filter.filterName());
            BeautyParameterModel.sFilterName = filter;
            BeautyParameterModel.sFilterLevel.put(BeautyParameterModel.FILTER_LEVEL_PREFIX + filter.filterName(), level);
            if (mFURenderer != null) {
                // The name is sent before the level, so the level applies to the newly chosen
                // filter.
                mFURenderer.onFilterNameSelected(filter);
                mFURenderer.onFilterLevelSelected(level);
            }
            // Choosing a filter hands the slider to that filter's level until an item is tapped
            // again.
            mSelected = FILTER_LEVEL;
        } else {
            int item = (Integer) tag;
            // The two switches toggle instead of taking the slider: any positive value becomes 0,
            // zero becomes 1, and mSelected is left as it was.
            if (item == SKIN_DETECT || item == HEAVY_BLUR) {
                setValue(item, getValue(item) > 0 ? 0 : 1);
            } else {
                mSelected = item;
            }
        }
        refresh();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // refresh calls setProgress, which fires this listener too. Returning on non-user changes
        // stops the displayed value from being written back to the model and the renderer.
        if (!fromUser) {
            return;
        }
        // Progress is a percentage of the model's scale, so 55 becomes 0.55; refresh does the
        // reverse with rounding.
        float value = progress / 100f;
        if (mSelected == FILTER_LEVEL) {
            // The level is stored for whichever filter is current in the model, under the key
            // getFilterLevel reads.
            String name = BeautyParameterModel.sFilterName.filterName();
            BeautyParameterModel.sFilterLevel.put(BeautyParameterModel.FILTER_LEVEL_PREFIX + name, value);
            if (mFURenderer != null) {
                mFURenderer.onFilterLevelSelected(value);
            }
        } else {
            setValue(mSelected, value);
        }
        // Only the number changes during a drag; the labels stay the same, so no full refresh is
        // needed.
        mValueText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private TextView newLabel(int text, Object tag) {
        TextView label = new TextView(getContext());
        // Converts 10dp to pixels for this screen's density, for example 30px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setText(text);
        label.setTag(tag);
        label.setOnClickListener(this);
        return label;
    }

    private void refresh() {
        for (int i = 0; i < mItemRow.getChildCount(); i++) {
            // A switch is lit when its own value is positive; any other item is lit when it is the
            // selected one. While a filter level is selected (mSelected is -1), no plain item is
            // lit.
            boolean on = i == SKIN_DETECT || i == HEAVY_BLUR ? getValue(i) > 0 : i == mSelected;
            mark(mItemRow.getChildAt(i), on);
        }
        String filterName = BeautyParameterModel.sFilterName.filterName();
        for (int i = 0; i < mFilterRow.getChildCount(); i++) {
            View label = mFilterRow.getChildAt(i);
            // Filters are matched by name against the model's current filter, so the label whose
            // filter name equals it is lit.
            mark(label, ((FilterEnum) label.getTag()).filter().filterName().equals(filterName));
        }
        float value = mSelected == FILTER_LEVEL ? BeautyParameterModel.getFilterLevel(filterName) : getValue(mSelected);
        // Turns the model value into progress by rounding to the nearest whole percent, so blur
        // 0.4 gives 40.
        int progress = Math.round(value * 100);
        mSeekBar.setProgress(progress);
        mValueText.setText(String.valueOf(progress));
    }

    /**
     * Sets both the selected state and the text colour, so the colour change does not depend on
     * how the label's background reacts to selection.
     */
    private void mark(View label, boolean selected) {
        label.setSelected(selected);
        ((TextView) label).setTextColor(getResources().getColor(
                selected ? R.color.agora_beauty_item_selected : R.color.agora_beauty_item));
    }

    /** With heavy blur on, the blur item holds the heavy blur level. */
    private float getValue(int item) {
        // After a toggle, the switch items read as 0 or 1. Index 12 and any other unlisted index
        // fall through to the mouth intensity.
        switch (item) {
            case SKIN_DETECT:
                return BeautyParameterModel.sSkinDetect;
            case HEAVY_BLUR:
                return BeautyParameterModel.sHeavyBlur;
            case BLUR:
                // While heavy blur is on, blur reads the heavy blur level, and otherwise the
                // normal level, so the slider edits whichever one is active.
                return BeautyParameterModel.sHeavyBlur > 0 ? BeautyParameterModel.sHeavyBlurLevel : BeautyParameterModel.sBlurLevel;
            case COLOR:
                return BeautyParameterModel.sColorLevel;
            case RED:
                return BeautyParameterModel.sRedLevel;
            case EYE_BRIGHT:
                return BeautyParameterModel.sEyeBright;
            case TOOTH_WHITEN:
                return BeautyParameterModel.sToothWhiten;
            case EYE_ENLARGE:
                return BeautyParameterModel.sEyeEnlarging;
            case CHEEK_THINNING:
                return BeautyParameterModel.sCheekThinning;
            case CHIN:
                return BeautyParameterModel.sIntensityChin;
            case FOREHEAD:
                return BeautyParameterModel.sIntensityForehead;
            case NOSE:
                return BeautyParameterModel.sIntensityNose;
            default:
                return BeautyParameterModel.sIntensityMouth;
        }
    }

    /**
     * Writes one model field and passes the same value to the matching renderer call. getValue
     * reads the same fields, so the two switches must stay in step.
     */
    private void setValue(int item, float value) {
        FURenderer renderer = mFURenderer;
        switch (item) {
            case SKIN_DETECT:
                BeautyParameterModel.sSkinDetect = value;
                if (renderer != null) renderer.onSkinDetectSelected(value);
                break;
            case HEAVY_BLUR:
                BeautyParameterModel.sHeavyBlur = value;
                if (renderer != null) {
                    // After the blur mode switches, the renderer also gets the blur level for the
                    // new mode, read after the field has changed. With the defaults, turning heavy
                    // blur on sends 0.6 and turning it off sends 0.4.
                    renderer.onHeavyBlurSelected(value);
                    renderer.onBlurLevelSelected(getValue(BLUR));
                }
                break;
            case BLUR:
                // Saves into the level of the current blur mode, the same one getValue(BLUR)
                // reads.
                if (BeautyParameterModel.sHeavyBlur > 0) {
                    BeautyParameterModel.sHeavyBlurLevel = value;
                } else {
                    BeautyParameterModel.sBlurLevel = value;
                }
                if (renderer != null) renderer.onBlurLevelSelected(value);
                break;
            case COLOR:
                BeautyParameterModel.sColorLevel = value;
                if (renderer != null) renderer.onColorLevelSelected(value);
                break;
            case RED:
                BeautyParameterModel.sRedLevel = value;
                if (renderer != null) renderer.onRedLevelSelected(value);
                break;
            case EYE_BRIGHT:
                BeautyParameterModel.sEyeBright = value;
                if (renderer != null) renderer.onEyeBrightSelected(value);
                break;
            case TOOTH_WHITEN:
                BeautyParameterModel.sToothWhiten = value;
                if (renderer != null) renderer.onToothWhitenSelected(value);
                break;
            case EYE_ENLARGE:
                BeautyParameterModel.sEyeEnlarging = value;
                if (renderer != null) renderer.onEyeEnlargeSelected(value);
                break;
            case CHEEK_THINNING:
                BeautyParameterModel.sCheekThinning = value;
                if (renderer != null) renderer.onCheekThinningSelected(value);
                break;
            case CHIN:
                BeautyParameterModel.sIntensityChin = value;
                if (renderer != null) renderer.onIntensityChinSelected(value);
                break;
            case FOREHEAD:
                BeautyParameterModel.sIntensityForehead = value;
                if (renderer != null) renderer.onIntensityForeheadSelected(value);
                break;
            case NOSE:
                BeautyParameterModel.sIntensityNose = value;
                if (renderer != null) renderer.onIntensityNoseSelected(value);
                break;
            // Reached for the mouth, index 12.
            default:
                BeautyParameterModel.sIntensityMouth = value;
                if (renderer != null) renderer.onIntensityMouthSelected(value);
                break;
        }
    }
}
