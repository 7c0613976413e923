package com.calrorex.blazeminds.inventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image off the UI thread and shows it in the view passed to the first constructor;
 * args[0] is the image URL.
 */
public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {
    private static final String TAG = "AsyncTaskLoadImage";
    private CircleImageView imageView;
    SharedPreferences prefs;
    private String empId;

    public AsyncTaskLoadImage(CircleImageView imageView) {
        this.imageView = imageView;
    }

    public AsyncTaskLoadImage() {
        Context context = ApplicationContextProvider.getContext();
        prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        empId = prefs.getString("id", "");
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        Bitmap bitmap = null;
        try {
            // Any IOException is logged and the result stays null. The stream is closed either way.
            try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the UI thread, and a null bitmap clears the view's image. A task made without a
        // view has nowhere to show it.
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
    }
}
