/*
 * Glide listener that takes no action: both callbacks return false, so Glide goes on with its
 * normal handling of the loaded bitmap or of the failure.
 */
package unnamed;

import android.graphics.Bitmap;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<String, Bitmap> {

    ImageLoadListener() {}

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

}
