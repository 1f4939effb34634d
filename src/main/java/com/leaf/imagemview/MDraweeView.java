/*
 * A SimpleDraweeView subclass whose constructors pass their arguments straight to the matching
 * superclass constructor. Its one addition, setImage, builds a request through ImageLoaderUtil
 * with the view's own context and hands this view to that request's into method as the target.
 */
package com.leaf.imagemview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.leaf.imagemview.util.ImageLoaderUtil;

public class MDraweeView extends SimpleDraweeView {
    /**
     * Uses the supplied GenericDraweeHierarchy rather than one built by the superclass.
     */
    public MDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MDraweeView(Context context) {
        super(context);
    }

    public MDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 通过ImageLoaderUtil加载图片
     *
     * @param url 图片地址
     */
    public void setImage(String url) {
        // The loading is delegated to ImageLoaderUtil with this view itself as the target.
        ImageLoaderUtil.with(getContext()).load(url).into(this);
    }
}
