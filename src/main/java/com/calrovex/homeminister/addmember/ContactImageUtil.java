package com.calrovex.homeminister.addmember;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

/**
 * Reads a contact's photo from the contacts provider.
 */
public class ContactImageUtil {

    /**
     * Loads the photo stored in the contacts data row photoId (a contact's PHOTO_ID), decoded no
     * larger than needed for sizePx by sizePx. Returns null when there is no such photo or it
     * cannot be read. Runs a provider query, so call it off the main thread.
     */
    public static Bitmap loadContactPhotoThumbnail(Context context, String photoId, int sizePx) {
        if (photoId == null || photoId.equals("")) {
            return null;
        }
        byte[] photoData = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                    ContactsContract.Data._ID + "=?", new String[]{photoId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                photoData = cursor.getBlob(0);
            }
        } catch (Exception e) {
            System.out.println("loadContactPhotoThumbnail failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (photoData == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
        int inSampleSize = 1;
        if (sizePx > 0) {
            while ((options.outWidth / (inSampleSize * 2)) >= sizePx && (options.outHeight / (inSampleSize * 2)) >= sizePx) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);
    }
}
