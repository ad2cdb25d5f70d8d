/*
 * Takes a business code typed by the user and opens ActivityNewMessage with that code in the
 * "ScanMessage" extra. If the field is empty, a short toast asks for a code and nothing opens.
 */
package com.calrovex.homeminister.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityNewMessage;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.FontsSet;

public class FragmentSearchBusinessCode extends Fragment {
    private View view;
    private TextView txt_LabelBusinessCode, txt_LabelDetails;
    private Button btn_Search;
    private EditText etbusinesscode;
    /**
     * Read again from the edit text on every click, so it always holds the latest typed value.
     */
    private String BusinessCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_business_code, container, false);

        txt_LabelBusinessCode = (TextView) view.findViewById(R.id.txt_LabelBusinessCode);
        txt_LabelDetails = (TextView) view.findViewById(R.id.txt_LabelDetails);
        btn_Search = (Button) view.findViewById(R.id.btn_Search);
        etbusinesscode = (EditText) view.findViewById(R.id.etbusinesscode);

        // The labels, the input and the button all get the same typeface through the FontsSet
        // helper.
        FontsSet.PROXIMANOVANORMAL.apply(getActivity(), txt_LabelBusinessCode);
        FontsSet.PROXIMANOVANORMAL.apply(getActivity(), txt_LabelDetails);
        FontsSet.PROXIMANOVANORMAL.applyForEditText(getActivity(), etbusinesscode);
        FontsSet.PROXIMANOVANORMAL.applyForButton(getActivity(), btn_Search);


        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessCode = etbusinesscode.getText().toString();
                // Only a completely empty field is rejected, so input made only of spaces is still
                // sent on.
                if (BusinessCode != null && !BusinessCode.equalsIgnoreCase("")) {
                    Intent intent = new Intent(getActivity(), ActivityNewMessage.class);
                    // The code is passed unchanged, without trimming, under the key "ScanMessage".
                    intent.putExtra("ScanMessage", BusinessCode);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Please enter Business code.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }
}
