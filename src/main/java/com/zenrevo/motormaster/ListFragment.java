package com.zenrevo.motormaster;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The asset's four documents, by the file names that FormFragment.gotoListFragment passes.
 */
public class ListFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        Bundle args = getArguments();
        String[] files = {args.getString("dataSheetReference"), args.getString("gadReference"),
                args.getString("catalogue"), args.getString("terminalBox")};
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, files));
        return list;
    }
}
