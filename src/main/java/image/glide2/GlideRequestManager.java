package image.glide2;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * as(Class) builds a GlideRequestBuilder directly. The other builder methods cast their superclass
 * result to that type.
 */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder as(Class cls) {
        return new GlideRequestBuilder(this.glide, this, cls, this.context);
    }

    @Override
    public GlideRequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder asGif() {
        return (GlideRequestBuilder) super.asGif();
    }

    @Override
    public GlideRequestBuilder load(Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public GlideRequestBuilder load(String path) {
        return (GlideRequestBuilder) super.load(path);
    }

    /**
     * Options that are not DefaultRequestOptions are copied into a new one through apply(...). As a
     * result, super.setRequestOptions only ever receives DefaultRequestOptions.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (!(options instanceof DefaultRequestOptions)) {
            options = new DefaultRequestOptions().apply(options);
        }
        super.setRequestOptions(options);
    }
}
