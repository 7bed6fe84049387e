/*
 * Shows the motor categories from the "category_list" argument as a grid with three thumbnail
 * drawables, and opens a FormFragment for the tapped category. A tap stores the category in
 * preferences, moves the highlight from the previous cell to the tapped one, and navigates. On
 * each activity creation the stored category, if still in the list, is highlighted once the grid
 * has laid out its cells. previousSelectedView links both paths, so a later highlight resets the
 * cell highlighted before it.
 */
package com.zenrevo.motormaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    GridView grid;
    /**
     * The cell now drawn as selected, or null before any highlight; it is reset to the plain
     * border when another cell is highlighted.
     */
    public View previousSelectedView;
    ArrayList<String> categoryListData;

    /**
     * Preferences file and key for the last tapped category, separate from the file FormFragment
     * uses.
     */
    final String SELECTION_LAST_STATUS = "motor_selection_item_status";
    final String SELECTION_LAST_STATUS_KEY = "motor_selection_item_status_key";


    /**
     * Passed to Adapter together with the category list.
     */
    private int[] mThumbIds = {
            R.drawable.ie1, R.drawable.ie2,
            R.drawable.ie3
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_home, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setFragment calls getView(), so it runs here, after onCreateView.
        setFragment();
    }

    private void setFragment(){
        SharedPreferences preferences = getActivity().getSharedPreferences(SELECTION_LAST_STATUS,
                Context.MODE_PRIVATE);
        // The arguments must hold "category_list", since the grid and the click handler index into
        // it.
        categoryListData = getArguments().getStringArrayList("category_list");
        Adapter adapter = new Adapter( getActivity(), categoryListData, mThumbIds);
        grid=getView().findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(SELECTION_LAST_STATUS, Context.MODE_PRIVATE).edit();
                // Stored before navigating, so the tapped category is highlighted the next time
                // the grid is built.
                editor.putString(SELECTION_LAST_STATUS_KEY, categoryListData.get(position));
                editor.commit();
                if (previousSelectedView != null) {
                    previousSelectedView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_border));
                }
                view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_border_selected));
                previousSelectedView = view;
                // The category goes to FormFragment as its "category" argument.
                gotoFormFragment(categoryListData.get(position));
            }
        });

        // Only a non-empty value that is still in the current list is highlighted; otherwise no
        // cell is marked.
        String status = preferences.getString(SELECTION_LAST_STATUS_KEY, null);
        if(status != null && !status.isEmpty() && status.length() > 0) {
            if (categoryListData.contains(status)) {
                final int index = categoryListData.indexOf(status);

                // Highlight the last selected category once the grid has laid out its children
                grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout()
                    {
                        // getChildAt indexes the visible children, so the first visible position
                        // is subtracted. It returns null while the saved cell is off screen. Once
                        // the cell is highlighted the listener is removed, so later taps stand.
                        View view = grid.getChildAt(index - grid.getFirstVisiblePosition());
                        if(view != null) {
                            grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (previousSelectedView != null) {
                                previousSelectedView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_border));
                            }
                            view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_border_selected));
                            previousSelectedView = view;
                        }
                    }
                });
            }
        }
    }



    /**
     * FormFragment reads this "category" argument in onCreate when it fetches its option lists.
     */
    private void gotoFormFragment(String category) {
        FormFragment formFragment = new FormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        formFragment.setArguments(bundle);
        addFragment(formFragment);
    }

    /**
     * Adds no items of its own, only calling the superclass.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
