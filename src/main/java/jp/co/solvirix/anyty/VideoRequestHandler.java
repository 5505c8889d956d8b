/*
 * Lets Picasso load URIs of the form video:<path> by reading a small frame from the local video
 * file at that path.
 */
package jp.co.solvirix.anyty;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

class VideoRequestHandler extends RequestHandler {
    public String SCHEME_VIDEO = "video";

    @Override public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return (SCHEME_VIDEO.equals(scheme));
    }

    @Override public Result load(Request data, int networkPolicy) throws IOException {
        // createVideoThumbnail returns null when no frame can be read; the result reports disk as
        // its source.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

}
