package com.ixvotix.nukhbet_halab.base;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base for the section screens.
 */
public class BaseFragment extends Fragment {

    /**
     * Sets the activity window's status bar to this colour resource.
     */
    protected void setActivityStatusBarColor(int colorRes) {
        // Call only while attached: getActivity and getContext are null before attach and after
        // detach.
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
