package com.cyvovel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.facebook.Session;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.util.FacebookHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the user's Facebook photos; a tap returns the chosen photo's URL as the result's data.
 */
public class PhotoSelectorActivity extends Activity {

    List<Photo> photos = new ArrayList<Photo>();
    ArrayAdapter<Photo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PhotoGridAdapter(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new PhotoItemClickListener(this));
        setContentView(grid);

        // Photos load once a session is open with the permissions; otherwise the callback loads them
        // after the login.
        Session session = FacebookHelper.getSession(this);
        if (session != null && session.isOpened()
                && FacebookHelper.hasPermissions(session, FacebookHelper.photoPermissions)) {
            loadPhotos();
        } else if (session != null && session.isOpened()) {
            FacebookHelper.requestPermissions(this, FacebookHelper.photoPermissions, new PhotoSessionCallback(this));
        } else {
            FacebookHelper.openSession(this, new PhotoSessionCallback(this));
        }
    }

    void loadPhotos() {
        FacebookHelper.fetchPhotos(this, new PhotoLoadCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
