/*
 * Shows the contacts picked as business admins, each row with a name, a round avatar and a remove
 * icon. An avatar comes from the in-memory ImageCache, keyed by image id, when present. Otherwise
 * a colored placeholder (initial or person icon) is shown while a task on this adapter's pool
 * loads a 50-pixel thumbnail, caches it and swaps it in. Removing a row also drops the name from
 * ActivityAddAdminToBusinessFromContacts.arraydisplayName and hides that activity's
 * layout_Horizontal once the list is empty. The adapter's list and that static collection
 * therefore change together.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovex.homeminister.ActivityAddAdminToBusinessFromContacts;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.addmember.AsyncTaskEx;
import com.calrovex.homeminister.addmember.AsyncTaskThreadPool;
import com.calrovex.homeminister.addmember.CircularContactView;
import com.calrovex.homeminister.addmember.ContactImageUtil;
import com.calrovex.homeminister.addmember.ImageCache;
import com.calrovex.homeminister.classes.AddedMember;

import java.util.ArrayList;
import java.util.Locale;

public class AddedAdminListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddedMember> addedMemberArrayList;
    private LayoutInflater inflater;
    /**
     * Pixel size read from the list_item__contact_imageview_size dimension resource when the
     * adapter is built.
     */
    private final int CONTACT_PHOTO_IMAGE_SIZE;
    /**
     * Placeholder background colors, picked by row position modulo the array length.
     */
    private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
    /**
     * One pool per adapter instance, used for every row's photo-loading task.
     */
    private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);

    public AddedAdminListAdapter(Context context, ArrayList<AddedMember> addedMemberArrayList) {
        this.addedMemberArrayList = addedMemberArrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        PHOTO_TEXT_BACKGROUND_COLORS = context.getResources().getIntArray(
                R.array.contacts_text_background_colors);
        CONTACT_PHOTO_IMAGE_SIZE = context.getResources().getDimensionPixelSize(
                R.dimen.list_item__contact_imageview_size);
    }

    @Override
    public int getCount() {
        return addedMemberArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new layout_view_added_member row on every call. The Holder is built fresh here,
     * so its task is only ever the one started below.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        View view = inflater.inflate(R.layout.layout_view_added_member, null);

        holder.tv_name = ((TextView) view.findViewById(R.id.txt_ContactpersonName));
        holder.imgView_Remove = ((ImageView) view.findViewById(R.id.imgView_Remove));


        holder.imageView = (CircularContactView) view.findViewById(R.id.listview_item__friendPhotoImageView);

        holder.tv_name.setText(addedMemberArrayList.get(position).getName());
        System.out.println("Image Path --> "+addedMemberArrayList.get(position).getImageId());

        final String imageUrl = addedMemberArrayList.get(position).getImageId();
        // TextUtils.isEmpty treats both null and "" as no photo, so such rows get only the
        // placeholder and no load task.
        final boolean hasPhoto = (!TextUtils.isEmpty(addedMemberArrayList.get(position).getImageId()));

        ;

        if (null != holder.updateTask && !holder.updateTask.isCancelled()) {
            holder.updateTask.cancel(true);
        }

        Bitmap cachedBitmap = null;
        if (hasPhoto) {


            cachedBitmap = ImageCache.INSTANCE.getBitmapFromMemCache(addedMemberArrayList.get(position).getImageId());
        }

        if (cachedBitmap != null) {
            holder.imageView.setImageBitmap(cachedBitmap);


        } else {
            // The color is position modulo the palette size. For example, with 6 colors row 8 uses
            // index 2. An empty color array would throw ArithmeticException here.
            final int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position
                    % PHOTO_TEXT_BACKGROUND_COLORS.length];
            if (TextUtils.isEmpty(addedMemberArrayList.get(position).getName())) {
                holder.imageView

                        .setImageResource(R.drawable.ic_person_white_120dp, backgroundColorToUse);


            } else {

                // Takes the first character upper-cased in the device locale, so a name "xyz"
                // shows "X". The isEmpty check is already guaranteed false by the outer branch.
                final String firstletter = TextUtils.isEmpty(addedMemberArrayList.get(position).getName())
                        ? ""
                        : addedMemberArrayList.get(position).getName().substring(0, 1)
                        .toUpperCase(Locale.getDefault());

                // Set the text and background color view
                holder.imageView
                        .setTextAndBackgroundColor(firstletter, backgroundColorToUse);

            }
            if (hasPhoto) {
                holder.updateTask = new AsyncTaskEx<Void, Void, Bitmap>() {

                    // Runs off the UI thread. It returns null at once if cancelled; otherwise it
                    // loads the thumbnail for imageUrl and center-crops it to 50 by 50 pixels with
                    // ThumbnailUtils.
                    @Override
                    public Bitmap doInBackground(Void... params) {
                        // Check if the Cancel was called before the ContactPhoto was loaded.
                        if (isCancelled()) {
                            return null;
                        }

                        Bitmap photo = null;

                        photo = ContactImageUtil.loadContactPhotoThumbnail(
                                context, imageUrl, 50);

                        // Resize the photo if it needs to be resized
                        if (photo != null) {
                            photo = ThumbnailUtils.extractThumbnail(photo,
                                    50, 50);
                        }
                        return photo;
                    }

                    @Override
                    public void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            ImageCache.INSTANCE.addBitmapToCache(imageUrl,
                                    result);

                            holder.imageView.setImageBitmap(result);

                        }

                    }

                };
                mAsyncTaskThreadPool.executeAsyncTask(holder.updateTask);


            }

        }

        // Removal is keyed by name. If the name is not in the activity's arraydisplayName, nothing
        // happens, even though the row stays visible.
        holder.imgView_Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ActivityAddAdminToBusinessFromContacts.arraydisplayName.contains(addedMemberArrayList.get(position).getName())) {
                    ActivityAddAdminToBusinessFromContacts.arraydisplayName.remove(addedMemberArrayList.get(position).getName());

                    // Removes by the position captured when this row was built.
                    // notifyDataSetChanged then redraws all rows with updated positions.
                    addedMemberArrayList.remove(position);
                    notifyDataSetChanged();
                    if (addedMemberArrayList.size()==0)
                    {
                        ActivityAddAdminToBusinessFromContacts.layout_Horizontal.setVisibility(View.GONE);
                    }
                }
            }
        });


        return view;
    }

    /**
     * Per-row view references and the photo task started for that row.
     */
    public class Holder {
        TextView tv_name;
        public CircularContactView imageView;
        ImageView imgView_Remove;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;

    }
}
