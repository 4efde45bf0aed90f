/*
 * Loads a bitmap in the background from app assets or a zip archive and puts it into an ImageView
 * only if that view still belongs to this task. The view holds an AsyncDrawable that points weakly
 * back to its current task. shouldLoad and applyBitmap compare against that task, so a reused view
 * given a newer path ignores older results. The view itself is held weakly, so a pending load does
 * not keep it alive.
 */
package com.solrelia.common.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.managers.OdrManager;
import com.solrelia.common.resources.ondemand.storage.expansion.archive.zip.file.ZipResourceReader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageLoadTask extends AsyncTask {
    /**
     * Set when loading starts and read by shouldLoad to spot a repeated request for the same
     * image.
     */
    public String path = null;
    private final WeakReference<ImageView> viewRef;

    @Override
    protected Object doInBackground(Object[] params){
        return loadBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object bitmap){
        applyBitmap((Bitmap)bitmap);
    }

    public ImageLoadTask(ImageView view) {
        super();
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * params[0] is the path and params[1] the load type. A null type or "LoadTypeStandard" reads
     * assets, and anything else reads the zip at OdrManager.localZipPath. An IOException leaves
     * the result null.
     */
    protected Bitmap loadBitmap(String... params) {
        Bitmap result = null;

        path = params[0];
        String loadType = params[1];

        try {
            InputStream stream;

            if (loadType == null || loadType.equals("LoadTypeStandard")) {
                AssetManager assetManager = PHMyApplication.getContext().getResources().getAssets();
                stream = assetManager.open(path);
            }
            else {
                stream = new ZipResourceReader(OdrManager.localZipPath).openStream(path);
            }

            if (stream == null) {
                return null;
            }

            result= BitmapFactory.decodeStream(stream);
            stream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void applyBitmap(Bitmap result){
        if(isCancelled()){
            result = null;
        }

        if (this.viewRef == null || result == null) {
            return;
        }

        ImageView view = viewRef.get();
        ImageLoadTask task = getTask(view);
        // Only the task the view currently points to may set the image, so a late result for an
        // older path is dropped.
        if (this == task && view != null) {
            view.setImageBitmap(result);
        }
    }
    /**
     * Returns false when the view is already loading this path. Otherwise it cancels the view's
     * other task, if any, and returns true.
     */
    public static  boolean shouldLoad(String path, ImageView imageView){
        ImageLoadTask task = ImageLoadTask.getTask(imageView);
        if(task != null){
            if(task.path != null && task.path.equals(path)){
                return  false;
            }
            else{
                task.cancel(true);
            }
        }

        return true;
    }

    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ImageLoadTask> taskRef;
        public AsyncDrawable(Resources resources, Bitmap bitmap, ImageLoadTask task) {
            super(resources, bitmap);
            taskRef = new WeakReference<>(task);
        }

        public ImageLoadTask getTask() {
            return taskRef.get();
        }
    }
    private static ImageLoadTask getTask(ImageView view){
        if(view != null){
            Drawable drawable = view.getDrawable();
            if(drawable instanceof AsyncDrawable){
                ImageLoadTask.AsyncDrawable asyncDrawable = (ImageLoadTask.AsyncDrawable)drawable;
                return asyncDrawable.getTask();
            }
        }

        return null;
    }
}
