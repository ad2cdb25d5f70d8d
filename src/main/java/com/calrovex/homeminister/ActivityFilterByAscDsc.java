/*
 * Filter screen that binds a criterion spinner and a direction spinner and fills two option lists
 * in onCreate.
 */
package com.calrovex.homeminister;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Spinner;

import java.util.ArrayList;

public class ActivityFilterByAscDsc extends AppCompatActivity{

    Spinner sp_time, sp_asc_dsc;
    ArrayList<String> arr_time = new ArrayList<>();
    ArrayList<String> arr_asc = new ArrayList<>();
    /**
     * Both selections start empty.
     */
    String selected_time = "";
    String selected_asc_dsc = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_by);
        sp_time = (Spinner) findViewById(R.id.sp_time);
        sp_asc_dsc = (Spinner) findViewById(R.id.sp_asc_dsc);
        // Insertion order fixes each option's index: 0 Recently Added, 1 Likes, 2 Rating; then 0
        // Descending, 1 Ascending.
        arr_time.add("Recently Added");
        arr_time.add("Likes");
        arr_time.add("Rating");
        arr_asc.add("Descending");
        arr_asc.add("Ascending");
    }
}
