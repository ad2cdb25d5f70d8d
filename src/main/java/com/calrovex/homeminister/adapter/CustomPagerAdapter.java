/*
 * Pages through a list of image URLs in a ViewPager, one pager_item per entry. instantiateItem
 * inflates the page and shows a "current/total" counter. It loads the image into a TouchImageView
 * with Picasso, or uses a default drawable when the entry is empty. destroyItem removes the same
 * view. Both isViewFromObject and destroyItem cast the page object to LinearLayout, so the root of
 * pager_item must be one.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * This empty list is replaced by the constructor's argument, which is kept by reference.
     */
    ArrayList<String> mResources= new ArrayList<String>();

    public CustomPagerAdapter(Context context, ArrayList<String> rID) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources=rID;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);
        TextView tvcount = (TextView) itemView.findViewById(R.id.tvcount);
        // The counter is one-based: position 0 in a list of 5 shows "1/5".
        tvcount.setText((position+1)+"/"+mResources.size());

        System.out.println("image= "+mResources.get(position));
        // Drops any pending Picasso load aimed at this view before a new one is started.
        Picasso.with(imageView.getContext()).cancelRequest(imageView);

        // An empty entry skips Picasso and sets the default drawable directly; a null entry would
        // throw at equals. Otherwise replaceAll treats "Thumb" as a regex and replaces each
        // occurrence, so "a/Thumb/b.jpg" becomes "a/Org/b.jpg".
        if(!mResources.get(position).equals("")) {
            // load the full-size image instead of the thumbnail
            String fileString1 = mResources.get(position).replaceAll("Thumb", "Org");
            System.out.println("After replace url= " + fileString1);
            // Exceptions while building the request are only printed, so the page is still added
            // showing whatever the view already held.
            try {
                Picasso.with(mContext).load(fileString1)
                        .placeholder(ContextCompat.getDrawable(mContext, R.drawable.default_biz))
                        .error(ContextCompat.getDrawable(mContext, R.drawable.default_biz))
                        .error(ContextCompat.getDrawable(mContext, R.drawable.default_biz))
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }catch (Exception e){
                System.out.println("Picasso error "+e);
            }
        }
        else{
            Drawable b = ContextCompat.getDrawable(mContext, R.drawable.default_biz);
            imageView.setImageDrawable(b);
        }

        // The page is added to the container here; the returned view is the object that
        // isViewFromObject later compares against.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
