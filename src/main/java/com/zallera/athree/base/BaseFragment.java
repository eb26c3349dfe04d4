/*
 * Fragment base: inflates the layout from getLayoutId, then once the view exists calls init
 * followed by initKotlinWidget.
 */
package com.zallera.athree.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zallera.athree.ad.AdActivity;

public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void init();

    /** Runs once the view exists, while the fragment is still CREATED. */
    protected abstract void initKotlinWidget();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false because the fragment manager adds the view to the container itself; attaching here
        // as well would add it twice.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initKotlinWidget();
    }

    /**
     * requireActivity() is cast, so the host must be an AdActivity or this throws
     * ClassCastException.
     */
    public void showNormalTip(View view, String text) {
        ((AdActivity) requireActivity()).showNormalTip(view, text);
    }
}
