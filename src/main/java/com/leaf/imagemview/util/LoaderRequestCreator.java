/*
 * Collects one image request through chained setters: a source given as a resource id, a Uri or
 * both, placeholder and error images, and an optional tag. into then dispatches it. A
 * SimpleDraweeView target only receives the Uri through setImageURI. Any other ImageView goes
 * through Glide, which loads the resource id when it is positive and the Uri otherwise. The
 * placeholder and error ids start at the module's default drawables, and their setters ignore
 * zero, so Glide gets those defaults unless a nonzero id is set.
 */
package com.leaf.imagemview.util;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.leaf.imagemview.R;

/**
 * 对{@link ImageLoaderUtil}的功能进行扩展到请求类
 */
public class LoaderRequestCreator {
    //图片加载工具类
    ImageLoaderUtil loader;
    //请求图片对uri
    Uri uri;
    //R资源id
    private int resId;
    //失败时显示的图片drawable
    private Drawable errorDrawable;
    //失败时显示的图片id
    private int errorResId = R.drawable.iv_error_place;

    //加载时显示的图片drawable
    private Drawable placeholderDrawable;
    //加载时显示的图片id
    private int placeholderResId = R.drawable.iv_place;

    /**
     * Set at most once through tag, cleared by clearTag, and read back through getTag.
     */
    private Object tag;

    private LoaderRequestCreator() {
    }

    /**
     * Resource-id request: uri stays null, so a SimpleDraweeView target gets nothing, and a plain
     * ImageView loads only when resId is positive.
     */
    public LoaderRequestCreator(ImageLoaderUtil loader, int resId) {
        this.loader = loader;
        this.resId = resId;
    }

    /**
     * Uri request: resId stays 0, so a plain ImageView takes the Glide Uri branch.
     */
    public LoaderRequestCreator(ImageLoaderUtil loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    /**
     * With both set, a plain ImageView loads resId if it is positive and ignores the uri, while a
     * drawee view uses only the uri.
     */
    public LoaderRequestCreator(ImageLoaderUtil loader, Uri uri, int resId) {
        this.loader = loader;
        this.uri = uri;
        this.resId = resId;
    }

    /**
     * 获取加载时显示的图片，资源id优先
     */
    private Drawable getPlaceholderDrawable() {
        // A nonzero id wins over any Drawable given to placeholder(Drawable), even one set later.
        if (placeholderResId != 0) {
            return loader.getContext().getResources().getDrawable(placeholderResId);
        }
        return placeholderDrawable;
    }

    /**
     * 获取失败时显示的图片，资源id优先
     */
    private Drawable getErrorDrawable() {
        // Same rule as the placeholder: a nonzero error id wins over errorDrawable.
        if (errorResId != 0) {
            return loader.getContext().getResources().getDrawable(errorResId);
        }
        return errorDrawable;
    }

    public void into(SimpleDraweeView view) {
        // A null target is ignored without error.
        if (view == null) {
            return;
        }
        // Only the uri is applied here; resId, placeholder and error images are not, and a null
        // uri leaves the view's current image.
        if (uri != null) {
            view.setImageURI(uri);
        }
    }

    public void into(ImageView view) {
        if (view == null) {
            return;
        }
        // Drawee views are sent to the Uri-only overload before any Glide call, so Glide never
        // loads into a SimpleDraweeView.
        if (view instanceof SimpleDraweeView) {
            into((SimpleDraweeView) view);
            return;
        }
        // A positive resId takes priority over any uri; for example, new
        // LoaderRequestCreator(loader, uri, 5) loads resource 5.
        if (resId > 0) {
            Glide.with(loader.getContext())
                    .load(resId)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .into(view);
        } else {
            // Reached with resId <= 0, so uri is the source, possibly null.
            Glide.with(loader.getContext())
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//开启磁盘缓存
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .into(view);
        }
    }

    /**
     * 设置加载时显示到资源图片
     *
     * @param placeholderResId 资源Id
     */
    public LoaderRequestCreator placeholder(int placeholderResId) {
        // Zero means no change, so the default or previously set id remains.
        if (placeholderResId == 0) {
            return this;
        }
        this.placeholderResId = placeholderResId;
        return this;
    }

    /**
     * 设置加载时显示到图片
     *
     * @param placeholderDrawable Drawable图片
     */
    public LoaderRequestCreator placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    /**
     * 设置加载失败时显示到资源图片
     *
     * @param errorResId 图片资源ID
     */
    public LoaderRequestCreator error(int errorResId) {
        if (errorResId == 0) {
            return this;
        }
        this.errorResId = errorResId;
        return this;
    }


    /**
     * 给该请求设置标签，不能为空且只能设置一次
     */
    public LoaderRequestCreator tag(Object tag) {
        // Null is rejected, and a second call throws even with the same object, so clearTag must
        // run before replacing the tag.
        if (tag == null) {
            throw new IllegalArgumentException("Tag invalid.");
        }
        if (this.tag != null) {
            throw new IllegalStateException("Tag already set.");
        }
        this.tag = tag;
        return this;
    }

    /**
     * Package-private reset that lets tag be called again.
     */
    LoaderRequestCreator clearTag() {
        tag = null;
        return this;
    }

    Object getTag() {
        return tag;
    }

}
