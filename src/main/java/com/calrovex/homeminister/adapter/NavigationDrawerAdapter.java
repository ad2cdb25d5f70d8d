/*
 * Drives the navigation drawer's RecyclerView: each NavDrawerItem becomes a nav_drawer_row. Its
 * title is resolved through LabelText, and its icon comes from a parallel list of drawable
 * resource ids read at the same position. Two placeholder titles are swapped for section names
 * read from the "MyPref" shared preferences on every bind. The row at the image list's last index
 * is drawn in the primary color with the icon it was inflated with. Every other row restores the
 * defaults captured when its holder was built.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.FontsSet;
import com.calrovex.homeminister.classes.NavDrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    /**
     * Starts as an immutable empty list. The constructor replaces it, and delete needs the
     * replacement to support remove.
     */
    List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Integer> arrayListDrawerImages;
    LabelText labelText;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data, ArrayList<Integer> arrayListDrawerImages) {
        this.context = context;
        labelText=new LabelText(context);
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.arrayListDrawerImages = arrayListDrawerImages;
    }

    /**
     * Removes only from data and leaves the image list unchanged, so after a delete the later rows
     * take their icons and highlight from their new positions.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);

        // The preferences are read on every bind, so changed section names appear the next time a
        // row is rebound.
        SharedPreferences shared = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String sectionRecipeBlog = (shared.getString("RecipeArticleId", ""));
        sectionRecipeBlog = (shared.getString("RecipeArticleName", ""));
        String RecipeSectionOptionArticleId = shared.getString("SuccessStoriesArticleId", "");
        String sectionNameBlog = (shared.getString("SuccessStoriesArticleName", ""));

        // "#Blogs#" and "#Recipe#" rows, matched ignoring case, use the stored section name wrapped in
        // '#' as the label key. For example, a section "News" looks up "#News#".
        if (current.getTitle().equalsIgnoreCase("#Blogs#")) {
            holder.title.setText(labelText.getLabel("#"+sectionNameBlog+"#"));
        }
        else  if (current.getTitle().equalsIgnoreCase("#Recipe#")) {
            holder.title.setText(labelText.getLabel("#"+sectionRecipeBlog+"#"));
        }else{
            holder.title.setText(labelText.getLabel(current.getTitle()));
        }
        // With 6 image ids, position 5 is highlighted. Both branches set the color and image
        // because holders are recycled; without the else, a holder reused from the highlighted row
        // would keep its primary color and icon. Positions at or past the image list's size throw
        // IndexOutOfBoundsException in get, so that list must be at least as long as data.
        if (position == arrayListDrawerImages.size() - 1) {
            holder.title.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
            holder.image_HomeMenu.setImageDrawable(holder.defaultImage);

        } else {
            holder.title.setTextColor(holder.defaultTitleColors);
            holder.image_HomeMenu.setImageResource(arrayListDrawerImages.get(position));
        }
        // The font is applied again on every bind, to recycled holders as well as new ones.
        FontsSet.PROXIMANOVANORMAL.apply(context, holder.title);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image_HomeMenu;
        ColorStateList defaultTitleColors;
        Drawable defaultImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            image_HomeMenu = (ImageView) itemView.findViewById(R.id.image_HomeMenu);
            // These are captured at construction, before any binding changes them, so they hold
            // the layout's own color and icon for the restore branch.
            defaultTitleColors = title.getTextColors();
            defaultImage = image_HomeMenu.getDrawable();
        }
    }
}
