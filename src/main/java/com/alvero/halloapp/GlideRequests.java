package com.alvero.halloapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * RequestManager subclass whose methods return GlideRequest and GlideRequests, so chained calls
 * keep the typed builder and options.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @Override
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // The single place a builder is created. Every other as*, load and download method reaches
        // it through the superclass, which is why their casts hold.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * @return An {@link GlideRequest<Bitmap>} version of this RequestManager that will interpret
     * any model as a {@link Bitmap}.
     *
     * @see #asDrawable()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds because super.asBitmap() builds through the as() above and applies
        // options on that same GlideRequest.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * @return An {@link GlideRequest<GifDrawable>} version of this RequestManager that will interpret
     * any model as a {@link GifDrawable}.
     *
     * @see #asDrawable()
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * @return An {@link GlideRequest<Drawable>} version of this RequestManager that will interpret the
     * models as any one of the types for which built in loaders exist.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * @return A RequestBuilder to load the given {@link Bitmap}.
     * @see #asBitmap()
     * @see #load(Object)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // The superclass loads through asDrawable(), which routes back to the as() above, so the
        // result is a GlideRequest<Drawable>.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    /**
     * @return A RequestBuilder to load the given {@link Drawable}.
     * @see #load(Object)
     * @see #load(android.net.Uri)
     * @see #load(File)
     * @see #load(Integer)
     * @see #load(byte[])
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    /**
     * @return A RequestBuilder initially configured to load the {@link Drawable} of the media at
     * the given URL.
     * @see #load(Object)
     * @see #load(android.net.Uri)
     * @see #load(File)
     * @see #load(Integer)
     * @see #load(byte[])
     * @see #load(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    /**
     * @return A RequestBuilder initially configured to load the {@link Drawable} of the given Uri.
     * @see #load(Object)
     * @see #load(String)
     * @see #load(File)
     * @see #load(Integer)
     * @see #load(byte[])
     * @see #load(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * @return A RequestBuilder configured to load the {@link Drawable} from the given File.
     * @see #load(Object)
     * @see #load(String)
     * @see #load(android.net.Uri)
     * @see #load(Integer)
     * @see #load(byte[])
     * @see #load(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * @return A RequestBuilder to load the {@link Drawable} for the given resource id.
     * @see #load(Object)
     * @see #load(String)
     * @see #load(android.net.Uri)
     * @see #load(File)
     * @see #load(byte[])
     * @see #load(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    /**
     * Equivalent to calling {@link #load(Object)} with the given URL.
     *
     * @param url {@inheritDoc}
     * @return A RequestBuilder to load the given url.
     * @deprecated Equivalent to calling load with the given URL.
     */
    @CheckResult
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Kept for API compatibility. It behaves like load(Object) with the URL as model.
        return (GlideRequest<Drawable>) super.load(url);
    }

    /**
     * @return A RequestBuilder to load the {@link Drawable} for the given byte[].
     * @see #load(Object)
     * @see #load(String)
     * @see #load(android.net.Uri)
     * @see #load(File)
     * @see #load(Integer)
     * @see #load(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * @return A RequestBuilder to load the {@link Drawable} for the given object representing an
     * image.
     * @see #load(String)
     * @see #load(android.net.Uri)
     * @see #load(File)
     * @see #load(Integer)
     * @see #load(byte[])
     * @see #load(Drawable)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Requests the download of a resource without loading it into the {@link
     * ImageView}.
     *
     * @return RequestBuilder for downloading a resource without loading it into the {@link
     * ImageView}.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        // Built through as(File.class) above, with download-only options applied by the
        // superclass.
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * Requests the download of a resource of resource type File without loading it into the {@link
     * ImageView}.
     *
     * @param model The model representing a resource.
     * @return A RequestBuilder for downloading the resource (without loading it into the {@link
     * ImageView}.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Same path as downloadOnly(), with the model set. A null model is passed through
        // unchanged.
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * Returns a {@link RequestBuilder<File>} that uses the contents of the model as the content of
     * the File.
     *
     * <p>If the resource being loaded has not been cached, the loaded data will first be cached and
     * then the RequestBuilder will load the data from the file. Note - using cacheDecoded(false)
     * will prevent caching of parsed data as well as downsampling or transforming operations. Use
     * with caution.
     * <p>
     * <p>Required permissions:</p>
     * <ul>
     * <li>{code android.permission.READ_EXTERNAL_STORAGE}: to read local files</li>
     * <li>{code android.permission.WRITE_EXTERNAL_STORAGE}: to load remote content and resize local images to disk</li>
     * </ul>
     *
     * @see #downloadOnly()
     * @see #download(Object)
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @NonNull
    @Override
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The superclass returns this manager, so the cast back to GlideRequests always holds.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * Stored options must be GlideOptions. A plain RequestOptions is copied into a new
     * GlideOptions first, so later generated option calls can rely on that type.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
