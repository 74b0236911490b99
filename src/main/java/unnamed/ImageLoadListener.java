package unnamed;

import android.graphics.Bitmap;

/**
 * Both callbacks only return false. Neither one marks the load as handled.
 */
public final class ImageLoadListener implements ImageRequestListener<String, Bitmap> {

    ImageLoadListener() {}

    @Override
    public boolean onResourceReady(Bitmap resource, String model, ImageTarget<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onException(Exception e, String model, ImageTarget<Bitmap> target, boolean isFirstResource) {
        return false;
    }

}
