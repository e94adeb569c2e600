package com.elverel.ipl.live.base_classes;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the player fragments: gives them the hosting activity as their context from attach on.
 */
public class BaseFragment extends Fragment {
    protected Activity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }
}
