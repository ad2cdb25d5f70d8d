/*
 * Shows one image full screen in a zoomable PhotoView, taking its path from the "imgPath" extra
 * and the toolbar title from "name". The image always comes fresh, bypassing Picasso's caches, and
 * the Up arrow closes the screen.
 */
package com.calrovex.homeminister;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class ProfileViewAct extends AppCompatActivity {
    String imgPath,name;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profileview);

        // Without extras, both fields stay null: the title is empty, and Picasso shows the
        // placeholder without making a request.
        if(getIntent().getExtras() != null){
            imgPath = getIntent().getExtras().getString("imgPath");
            name = getIntent().getExtras().getString("name");
        }
        if(getSupportActionBar()!= null){
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }

        PhotoView photoView = (PhotoView) findViewById(R.id.ivProfileView);
        // NO_CACHE on both policies skips reading Picasso's memory and disk caches, so an image
        // changed at the same path is shown as it is now. The placeholder appears while loading
        // and also replaces a failed load.
        Picasso.with(this).load(imgPath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(ContextCompat.getDrawable(this, R.drawable.default_white_profile))
                .error(ContextCompat.getDrawable(this, R.drawable.default_white_profile)).into(photoView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean returnValue;
        switch (item.getItemId()) {
            // The Up arrow finishes this activity, which returns to the screen that opened it.
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }
}
