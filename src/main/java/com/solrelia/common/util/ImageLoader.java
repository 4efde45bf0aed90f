/*
 * Starts asynchronous image loads for units and words into ImageViews, and decodes word images
 * synchronously with optional scaling. Each load builds a path and asks ImageLoadTask.shouldLoad
 * whether the view is already fetching it. It then installs an AsyncDrawable bound to a new task
 * before executing that task. Word paths and sources come from the same checks in the same order:
 * a bundled asset, then an entry in the on-demand zip, then a shared empty image.
 */
package com.solrelia.common.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.managers.OdrManager;
import com.solrelia.common.model.Unit;
import com.solrelia.common.resources.ondemand.storage.expansion.archive.zip.file.ZipResourceReader;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    /**
     * Being null, the AsyncDrawable carries no bitmap, so the view shows nothing while loading.
     */
    private static final Bitmap placeholder = null;

    public static void loadUnitImage(Unit unit, ImageView view) {
        String path;
        if (unit.isStub()) {
            // For a non-negative index this picks one of five stub images. For example, index 17
            // gives 7 / 2 = 3, so unit_stub_3.jpg.
            int index = (unit.getIndex() % 10) / 2;
            path = String.format("images/units/unit_stub_%d.jpg", index);
        }
        else {
            path = String.format("images/units/unit_%d.jpg", unit.getImageId());
        }

        //Check if view is already loading same image
        if (!ImageLoadTask.shouldLoad(path, view)) {
            return;
        }

        ImageLoadTask task = new ImageLoadTask(view);
        // The drawable must be set before execute so later shouldLoad and applyBitmap calls can
        // find this task through the view.
        view.setImageDrawable(new ImageLoadTask.AsyncDrawable(PHMyApplication.getContext().getResources(), placeholder, task));
        task.execute(new String[]{path, "LoadTypeStandard"});
    }

    public static void loadWordImage(int wordId, ImageView view) {
        String path = getWordPath(wordId);

        //Check if view is already loading same image
        if (!ImageLoadTask.shouldLoad(path, view)) {
            return;
        }

        ImageLoadTask task = new ImageLoadTask(view);
        view.setImageDrawable(new ImageLoadTask.AsyncDrawable(PHMyApplication.getContext().getResources(), placeholder, task));
        task.execute(new String[]{path, getWordSource(wordId)});
    }

    /**
     * Returns null on an IOException or when no stream can be opened for the word's source. Any
     * scale other than 1 truncates both sides, so a 300x200 image at 0.5 becomes 150x100.
     */
    public static Bitmap decodeWordBitmap(int wordId, float scale) {
        try {
            InputStream stream = null;
            String source = getWordSource(wordId);
            String path = getWordPath(wordId);

            if (source == null || source.equals("LoadTypeStandard")) {
                AssetManager assetManager = PHMyApplication.getContext().getResources().getAssets();
                if (assetManager == null) {
                    return null;
                }
                stream = assetManager.open(path);
            } else if (isOnDemandAvailable()) {
                stream = new ZipResourceReader(OdrManager.localZipPath).openStream(path);
            }

            if (stream == null) {
                return null;
            }

            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();

            if (scale != 1) {
                int height = (int) (bitmap.getHeight() * scale);
                int width = (int) (bitmap.getWidth() * scale);

                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }

            return bitmap;
        }
        catch (IOException e) {

        }

        return null;
    }

    private static String getWordPath(int wordId) {
        // The default pairs with the "LoadTypeStandard" source below, so the empty image is read
        // from assets. Both helpers test the same conditions in the same order, which keeps the
        // path and source consistent.
        String result = "images/word_empty.png";
        
        if (hasStandardWord(wordId)) {
            result = String.format("images/words/word_%d.jpg", wordId);
        }
        else if (isOnDemandAvailable()) {
            result = String.format("word_%d.jpg", wordId);
        }

        return result;
    }

    private static String getWordSource(int wordId) {
        String source = "LoadTypeStandard";
        
        if (hasStandardWord(wordId)) {
            source = "LoadTypeStandard";
        }
        else if (isOnDemandAvailable()) {
            source = "LoadTypeOdr";
        }

        return source;
    }

    private static boolean hasStandardWord(int id) {
        return false;
    }

    private static boolean isOnDemandAvailable() {
        return false;
    }
}
