/*
 * Template for fragments: the subclass supplies a layout id and initUi. ButterKnife binds the
 * annotated views and click handlers before initUi runs, so initUi can use them. Because this
 * happens in onCreateView, initUi runs again whenever the view is recreated.
 */
package com.brivadex.video.downloader.tiktok.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Inflates getFragmentRes(), binds the subclass's views and clicks, then calls initUi().
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getFragmentRes();

    public abstract void initUi();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getFragmentRes(), container, false);
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }
}
