/*
 * Fills a list of recipe rows, each inflated fresh from iteminfo_recipe, showing the title,
 * description and date, with an image loaded by Picasso from the recipe's image path. Tapping a
 * row starts ActivityDetailRecipe and passes that recipe's fields one by one as string-keyed
 * extras.
 */
package com.calrovex.homeminister.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovex.homeminister.ActivityDetailRecipe;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.Recipe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterRecipe extends BaseAdapter {
    Context context;
    ArrayList<Recipe> recipeArrayList;
    LayoutInflater inflater;

    public AdapterRecipe(Context context, ArrayList<Recipe> recipeArrayList) {
        this.context = context;
        this.recipeArrayList = recipeArrayList;
        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return recipeArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every position, so list callbacks get
        // no item data from the adapter; each row's own click handler carries its recipe data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * Lint's ViewHolder warning is suppressed because convertView is ignored: each call inflates
     * and binds a new row, and the Holder is not attached to it.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.iteminfo_recipe, parent, false);

        holder.llSingleRecipe = (LinearLayout) rowView.findViewById(R.id.ll_single_recipe);
        holder.ivRecipe = (ImageView) rowView.findViewById(R.id.iv_recipe);
        holder.tvTitle = (TextView) rowView.findViewById(R.id.item_title);
        holder.tvDescription = (TextView) rowView.findViewById(R.id.item_description);
        holder.tvDateTime = (TextView) rowView.findViewById(R.id.item_datetime);

        holder.tvTitle.setText(recipeArrayList.get(position).getTitle());
        holder.tvDescription.setText(recipeArrayList.get(position).getProdDesc());
        holder.tvDateTime.setText(recipeArrayList.get(position).getDateTime());
        String img = recipeArrayList.get(position).getImgPath();
        // An exception thrown while starting the image load is printed, and the row is still
        // returned with its text set.
        try {
            Picasso.with(context).load(img).into(holder.ivRecipe);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.llSingleRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the recipe at the captured position when the row is clicked, not when it
                // was bound, so changes made to the list in between show up in the extras.
                Intent intent = new Intent(context, ActivityDetailRecipe.class);
                intent.putExtra("sectionId",recipeArrayList.get(position).getSectionId());
                intent.putExtra("parentSectionId", recipeArrayList.get(position).getParentSectionId());
                intent.putExtra("recipeImagePath", recipeArrayList.get(position).getImgPath());
                intent.putExtra("TagName", recipeArrayList.get(position).getTagName());
                intent.putExtra("sectionName", recipeArrayList.get(position).getSectionName());
                intent.putExtra("recipeDateTime", recipeArrayList.get(position).getDateTime());
                intent.putExtra("recipeTitle", recipeArrayList.get(position).getTitle());
                intent.putExtra("recipeDesc", recipeArrayList.get(position).getProdDesc());
                intent.putExtra("recipeUpdatedDate", recipeArrayList.get(position).getLastUpdatedDate());
                intent.putExtra("recipeProvider", recipeArrayList.get(position).getRecipeProvider());
                intent.putExtra("recipeThumbsUpCount", recipeArrayList.get(position).getThumbsUpCount());
                intent.putExtra("recipeThumbsDownCount", recipeArrayList.get(position).getThumbsDownCount());
                intent.putExtra("recipeCommentsCount", recipeArrayList.get(position).getComment_count());
                intent.putExtra("recipeisVideoNews", recipeArrayList.get(position).getIsVideoNews());
                intent.putExtra("recipeReadMoreLink", recipeArrayList.get(position).getReadMoreLink());
                intent.putExtra("recipeDataTags",recipeArrayList.get(position).getRecipeDataTags());
                context.startActivity(intent);
            }
        });

        return rowView;
    }

    /**
     * Holds references to one row's views only while getView binds them.
     */
    public class Holder {
        LinearLayout llSingleRecipe;
        ImageView ivRecipe;
        TextView tvSectionName;
        TextView tvTitle;
        TextView tvDateTime;
        TextView tvDescription;
    }
}
