package com.zenrevo.motormaster;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The legal agreement from the options menu, to read only: the checkbox and the agree button are
 * hidden.
 */
public class LegalFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText("Legal Agreement");
        ((TextView) view.findViewById(R.id.textViewScrolled)).setText(readLegalText());
        view.findViewById(R.id.checkBoxAgreement).setVisibility(View.GONE);
        view.findViewById(R.id.buttonAgree).setVisibility(View.GONE);
        return view;
    }

    private String readLegalText() {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            InputStream is = getActivity().getAssets().open("legal.txt");
            for (int n; (n = is.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            is.close();
            return text.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
