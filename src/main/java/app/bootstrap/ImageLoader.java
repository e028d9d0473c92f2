/*
 * loadUri reads the target size on the calling thread, decodes on ThreadExecutor, then posts the
 * bitmap back through the view. Decoding reads the stream twice: once for the bounds only, then
 * once for the pixels at the chosen sample size.
 */
package app.bootstrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a content or file image into an ImageView, off the main thread and sampled down to the
 * view's size (the screen's while the view is not laid out yet).
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * A null uri (one that did not parse) leaves the view empty.
     */
    public void loadUri(Context context, final Uri uri, final ImageView view) {
        if (uri == null) {
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // An unmeasured view reports 0, so the screen size is used for sampling instead.
        final int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        final int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(uri, width, height);
                    // post hands the bitmap to the main thread; a null from BitmapFactory clears
                    // the view.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // An unreadable uri is only logged, and the view keeps its old image.
                    DebugLogger.log("ImageLoader", e);
                }
            }
        });
    }

    public void load(String uri, ImageView view) {
        loadUri(context, Uri.parse(uri), view);
    }

    private Bitmap decode(Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels; it uses up the
        // stream, hence the second open.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // The largest power of 2 (BitmapFactory's steps) that keeps the image at least the view's size.
        int sample = 1;
        // E.g. a 4000x3000 image for a 1000x750 view: 2000x1500 and 1000x750 still fit, 500x375
        // does not, so sample ends at 4. When the bounds are unknown, outWidth is -1 and sample
        // stays 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
