package app.bootstrap;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public void loadUri(Context context, Uri uri, ImageView view) {
        view.setImageURI(uri);
    }

    public void load(String uri, ImageView view) {
        view.setImageURI(Uri.parse(uri));
    }
}
