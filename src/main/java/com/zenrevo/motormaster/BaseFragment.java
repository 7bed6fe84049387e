/*
 * Gives fragments shortcuts that forward navigation, title and progress-dialog calls to the
 * hosting ContainerActivity, and does nothing while the fragment has no activity.
 */
package com.zenrevo.motormaster;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void addFragment(Fragment fragment) {
        if(getActivity() != null)
            ((ContainerActivity)getActivity()).addFragment(fragment);
    }

    public void setTitle(String title) {
        if(getActivity() != null)
            ((ContainerActivity)getActivity()).setTitle(title);
    }

    public void hideProgressBar(){
        if(getActivity() != null)
            ((ContainerActivity)getActivity()).hideProgressBar();
    }
}
