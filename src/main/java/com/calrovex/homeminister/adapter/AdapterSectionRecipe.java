/*
 * Lists recipe sections by name, building one row per Recipe in the given list. Tapping a row
 * opens ActivityRecipe with that section's id, parent section id and name. getItem and getItemId
 * return fixed placeholder values (null and 0), so callers must read sections from
 * recipeArrayList.
 */
package com.calrovex.homeminister.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovex.homeminister.ActivityRecipe;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.Recipe;

import java.util.ArrayList;

public class AdapterSectionRecipe extends BaseAdapter {
    ArrayList<Recipe> recipeArrayList;
    Context context;
    LayoutInflater inflater;
    public AdapterSectionRecipe(Context context,ArrayList<Recipe> recipeArrayList) {
        this.context = context;
        this.recipeArrayList = recipeArrayList;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return recipeArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The lint suppression covers inflating a fresh layout_recipesection_view row on every call
     * instead of reusing the passed view. The click is bound to ll_section, so the whole row area
     * responds, and the listener uses the position captured here.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.layout_recipesection_view, viewGroup, false);

        holder.tvSectionName=(TextView)rowView.findViewById(R.id.tv_sectionName);
        holder.llSection=(LinearLayout)rowView.findViewById(R.id.ll_section);

        holder.tvSectionName.setText(recipeArrayList.get(position).getSectionName());

        holder.llSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityRecipe.class);
                // The next screen receives both the section id and its parent section id, plus the
                // name to display.
                intent.putExtra("sectionId",recipeArrayList.get(position).getSectionId());
                intent.putExtra("parentSectionId",recipeArrayList.get(position).getParentSectionId());
                intent.putExtra("sectionName",recipeArrayList.get(position).getSectionName());
                context.startActivity(intent);
            }
        });


        return rowView;

    }
    public class Holder{
        TextView tvSectionName;
        LinearLayout llSection;
    }

}
