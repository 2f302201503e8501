/*
 * Full-screen dialog that lists cities and hands the chosen one to the OnPickListener given in
 * setup. onCreateView loads every city from DBManager and puts the located city, or an empty
 * LocatedCity, at position 0. It gives that same list to both the section decoration and
 * CityListAdapter, and later searches replace the list in both. The adapter calls back through
 * InnerListener: dismiss closes the dialog and forwards the pick, and locate forwards a locate
 * request. CityPicker pushes new locations in through locationChanged and is told of dismissal in
 * onDismiss.
 */
package com.galtafen.uikit.picker.citypicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galtafen.uikit.R;
import com.galtafen.uikit.picker.citypicker.adapter.CityListAdapter;
import com.galtafen.uikit.picker.citypicker.adapter.InnerListener;
import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.DividerItemDecoration;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.SectionItemDecoration;
import com.galtafen.uikit.picker.citypicker.db.DBManager;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.picker.citypicker.view.SideIndexBar;

import java.util.List;

/**
 * The full-screen dialog that CityPicker shows: search box, city list with the located and hot
 * cities on top, and the side index.
 */
public class CityPickerDialogFragment extends DialogFragment implements InnerListener,
        TextWatcher, SideIndexBar.OnIndexTouchedChangedListener, View.OnClickListener {

    /**
     * Set only through setup; it is not kept in arguments or saved state, so it is null after the
     * system recreates the fragment.
     */
    private OnPickListener mListener;
    /**
     * Read in onStart to choose the window animation.
     */
    private boolean mAnimation;
    private DBManager mDbManager;
    /**
     * The full list, with the header item at index 0. An empty search keyword returns the screen
     * to this list.
     */
    private List<City> mAllCities;
    private CityListAdapter mAdapter;
    private SectionItemDecoration mSectionDecoration;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private View mClearAll;
    private EditText mSearchBox;

    void setup(OnPickListener listener, boolean animation) {
        mListener = listener;
        mAnimation = animation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen is completed in onStart, which sizes the window.
        setStyle(STYLE_NO_TITLE, R.style.UikitCityPickerTheme);
        if (savedInstanceState != null && mListener == null) {
            // Recreated by the system: the caller's listener is gone, so close instead of
            // showing a picker whose pick goes nowhere.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uikit_cp_dialog, container, false);
        CityPicker picker = CityPicker.getInstance();
        mDbManager = new DBManager(getActivity());
        mAllCities = mDbManager.getAllCities();
        LocatedCity located = picker.getLocatedCity();
        // Position 0 always holds a LocatedCity, so the adapter draws the header before any
        // location arrives. Until then locateState reports LOCATING, because CityPicker holds no
        // city.
        mAllCities.add(0, located != null ? located : new LocatedCity("", "", ""));

        mRecyclerView = (RecyclerView) view.findViewById(R.id.uikit_cp_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration and the adapter share this list, so both must get the same new list
        // whenever it changes, as afterTextChanged does.
        mSectionDecoration = new SectionItemDecoration(getActivity(), mAllCities);
        mRecyclerView.addItemDecoration(mSectionDecoration);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mAdapter = new CityListAdapter(getActivity(), mAllCities, picker.getHotCities(), picker.locateState());
        mAdapter.setInnerListener(this);
        // The adapter uses this manager to scroll a section's first row to the top.
        mAdapter.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = view.findViewById(R.id.uikit_cp_empty_view);
        ((SideIndexBar) view.findViewById(R.id.uikit_cp_side_index_bar))
                .setOverlayTextView((TextView) view.findViewById(R.id.uikit_cp_overlay))
                .setOnIndexChangedListener(this);
        mSearchBox = (EditText) view.findViewById(R.id.uikit_cp_search_box);
        mSearchBox.addTextChangedListener(this);
        mClearAll = view.findViewById(R.id.uikit_cp_clear_all);
        mClearAll.setOnClickListener(this);
        view.findViewById(R.id.uikit_cp_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once a dialog exists, so sizing and animation happen here and are
        // skipped when there is none.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mAnimation) {
                // Applied only when CityPicker's enableAnimation was set to true.
                window.setWindowAnimations(R.style.UikitSlideAnimation);
            }
        }
    }

    void locationChanged(LocatedCity city, int state) {
        // Before onCreateView has run, mAdapter is null and the update is dropped. The view, once
        // created, reads the located city from CityPicker anyway.
        if (mAdapter != null && !mAllCities.isEmpty()) {
            mAdapter.updateLocateState(city, state);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // CityPicker clears its reference only if it still points at this dialog.
        CityPicker.getInstance().onDismissed(this);
    }

    @Override
    public void dismiss(int position, City data) {
        // Closes before calling the listener; the state-loss variant does not throw if the host's
        // state is already saved.
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onPick(position, data);
        }
    }

    @Override
    public void locate() {
        if (mListener != null) {
            mListener.onLocate();
        }
    }

    @Override
    public void onIndexChanged(String index, int position) {
        // Scrolling is by section name; the adapter looks up the first matching row.
        mAdapter.scrollToSection(index);
    }

    @Override
    public void onClick(View v) {
        if (v == mClearAll) {
            // Clearing the text fires afterTextChanged with an empty keyword, which restores the
            // full list.
            mSearchBox.setText("");
        } else {
            // The cancel view is the only other view with this listener.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // A blank keyword shows the full list with its header. Search results come from
        // DBManager's own cities, which hold no LocatedCity, so they are drawn without the header.
        List<City> results = TextUtils.isEmpty(keyword) ? mAllCities : mDbManager.searchCity(keyword);
        mClearAll.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        // The decoration gets the same list as the adapter so section titles match the rows.
        mSectionDecoration.setData(results);
        mAdapter.updateData(results);
        // Jumps to the top, since the old scroll position means nothing in the new list.
        mRecyclerView.scrollToPosition(0);
    }
}
