/*
 * Replaces the framework Toolbar's own title with a centered, single-line TextView held by this
 * class, and lets callers add one text button and one icon button at the end edge. setTitle,
 * setRightTextView and setRightIcon each create their view on first use, keep it in a field, and
 * add it as a child again only when it is not already one. Every layout-params factory here forces
 * CENTER gravity, so children placed without explicit params end up centered, and the end-side
 * helpers then overwrite that gravity. The navigation and menu views are recentered later by
 * posted runnables that read private Toolbar fields through reflection.
 */
package com.leaf.mxbaselib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.leaf.mxbaselib.MyUIConfig;
import com.leaf.mxbaselib.R;
import com.leaf.mxbaselib.util.DensityUtil;

import java.lang.reflect.Field;

public class MyAppToolbar extends Toolbar {

    /**
     * Style resource stored so that a title view created later by setTitle still gets it; 0 means
     * none was set.
     */
    private int mTitleTextAppearance;

    /**
     * Title color; 0 means unset, and setTitle then falls back to MyUIConfig.mainColor when it
     * creates the view.
     */
    private int mTitleTextColor;

    private Context mContext;

    private TextView mTitleTextView;

    private TextView mTitleRightView;

    private ImageView mIconRightView;

    /**
     * Last value passed to setTitle, which can be null or empty even while a title view still
     * exists.
     */
    private CharSequence mTitleText;

    private CharSequence mTitleRightText;

    /**
     * Returns the stored text rather than the Toolbar's own title, because setTitle never passes
     * its text on to super.
     */
    @Override
    public CharSequence getTitle() {
        return this.mTitleText;
    }

    public CharSequence getRightTitle() {
        return this.mTitleRightText;
    }

    public void setTitle(CharSequence title) {
        // The title view is created and attached only for non-empty text. Empty or null text never
        // creates it, but it does clear an existing one. The super constructor calls this for a
        // title attribute before mContext is set, so getContext() is used here.
        if (!TextUtils.isEmpty(title)) {
            if (this.mTitleTextView == null) {
                this.mTitleTextView = new TextView(getContext());
                this.mTitleTextView.setSingleLine();
                this.mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                if (this.mTitleTextAppearance != 0) {
                    this.mTitleTextView.setTextAppearance(getContext(), this.mTitleTextAppearance);
                }

                this.mTitleTextView.setTextColor(this.mTitleTextColor != 0 ? this.mTitleTextColor : MyUIConfig.mainColor);
            }

            if (this.mTitleTextView.getParent() != this) {
                addCenterView(this.mTitleTextView);
            }
        }

        if (this.mTitleTextView != null) {
            mTitleTextView.setTextSize(DensityUtil.dp2px(getContext(), 5.5f));
            this.mTitleTextView.setText(title);
        }

        this.mTitleText = title;
    }

    /**
     * @param color 字体颜色
     */
    public MyAppToolbar setTitleColor(int color) {
        // Kept for a title view that setTitle creates later.
        setTitleTextColor(color);
        return this;
    }


    /**
     * Adds or updates a single text button at the end edge and returns this for chaining. An empty
     * title with no view yet returns early, so its listener is dropped. An empty title with an
     * existing view blanks the text but leaves the view attached and still replaces its listener.
     */
    public MyAppToolbar setRightTextView(CharSequence title, OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            if (this.mTitleRightView == null) {
                this.mTitleRightView = new TextView(this.mContext);
                this.mTitleRightView.setSingleLine();
                this.mTitleRightView.setEllipsize(TextUtils.TruncateAt.END);
                this.mTitleRightView.setTextColor(MyUIConfig.mainColor);
                this.mTitleRightView.setBackground(getResources().getDrawable(R.drawable.menu_bg_selector));
            }
            if (this.mTitleRightView.getParent() != this) {
                this.addRightTextView(this.mTitleRightView, DensityUtil.dp2px(mContext, 10.0f));
            }
        }

        if (this.mTitleRightView != null) {
            this.mTitleRightView.setText(title);
        }

        this.mTitleRightText = title;
        if (this.mTitleRightView == null) {
            return this;
        }
        // Color, size and listener are applied on every call that has a view, so each call's
        // listener replaces the previous one.
        this.mTitleRightView.setTextColor(MyUIConfig.mainColor);
        this.mTitleRightView.setTextSize(DensityUtil.dp2px(mContext, 5.0f));
        this.mTitleRightView.setOnClickListener(listener);
        return this;
    }

    /**
     * One ImageView is reused across calls; only the first call sets its padding, scale type and
     * background, and each call replaces the image and the listener. Unlike the text button, there
     * is no empty check, so the view is always created and attached.
     */
    public MyAppToolbar setRightIcon(int res, OnClickListener listener) {
        int padding = 0;
        if (this.mIconRightView == null) {
            this.mIconRightView = new ImageView(this.mContext);
            padding = DensityUtil.dp2px(mContext, 3f);
            mIconRightView.setPadding(padding, padding, padding, padding);
            this.mIconRightView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.mIconRightView.setBackground(getResources().getDrawable(R.drawable.icon_bg_selector));
        }
        if (this.mIconRightView.getParent() != this) {
            this.addRightView(this.mIconRightView, DensityUtil.dp2px(mContext, 15.0f));
        }
        this.mIconRightView.setImageResource(res);
        this.mIconRightView.setOnClickListener(listener);
        return this;
    }


    /**
     * FrameLayout params are not Toolbar params, so addView converts them through
     * generateLayoutParams(ViewGroup.LayoutParams). Its MarginLayoutParams branch keeps the
     * wrap-content size and sets CENTER.
     */
    private void addCenterView(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        this.addView(view, lp);
    }

    /**
     * Keeps the view's own params when they are already Toolbar params, and otherwise converts
     * them or builds defaults. Those factories set CENTER, so the gravity is overwritten
     * afterwards to end and vertically centered.
     */
    private void addRightTextView(View view, int margin) {
        Toolbar.LayoutParams lp;
        final ViewGroup.LayoutParams vlp = view.getLayoutParams();
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (Toolbar.LayoutParams) vlp;
        }
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.setMarginEnd(margin);
        this.addView(view, lp);
    }

    private void addRightView(View view, int margin) {
        Toolbar.LayoutParams lp;
        // Fixed square of 30 by 30 dp, aligned to the end edge with the given end margin and no
        // vertical gravity bit.
        lp = new Toolbar.LayoutParams(DensityUtil.dp2px(mContext, 30), DensityUtil.dp2px(mContext, 30));
        lp.gravity = Gravity.END;
        lp.setMarginEnd(margin);
        this.addView(view, lp);
    }

    public MyAppToolbar(Context context) {
        super(context);
        this.mContext = context;
        resolveAttribute(context, null, R.attr.toolbarStyle);
    }

    public MyAppToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        resolveAttribute(context, attrs, R.attr.toolbarStyle);
    }

    public MyAppToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        resolveAttribute(context, attrs, defStyleAttr);
    }

    /**
     * context, attrs and defStyleAttr are not read here.
     */
    private void resolveAttribute(Context context, AttributeSet attrs, int defStyleAttr) {


        // Non-zero only if setTitleTextColor ran during the super constructor, since the field has
        // no initializer that would reset it after super returns.
        if (this.mTitleTextColor != 0) {
            setTitleTextColor(this.mTitleTextColor);
        }

        // Posted so it runs once the toolbar is attached and its parent has assigned params; the
        // gravity changes only when those params are this Toolbar's LayoutParams.
        post(new Runnable() {
            @Override
            public void run() {
                if (getLayoutParams() instanceof LayoutParams) {
                    ((LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
                }
            }
        });
    }

    /**
     * Used for children inflated from XML inside this toolbar. Any layout_gravity read from the
     * attributes is replaced with CENTER.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp = new LayoutParams(getContext(), attrs);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * Picks the most specific copy constructor for the incoming type, then forces CENTER
     * regardless of the gravity it carried.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        LayoutParams lp;
        if (p instanceof LayoutParams) {
            lp = new LayoutParams((LayoutParams) p);
        } else if (p instanceof androidx.appcompat.app.ActionBar.LayoutParams) {
            lp = new LayoutParams((androidx.appcompat.app.ActionBar.LayoutParams) p);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            lp = new LayoutParams((ViewGroup.MarginLayoutParams) p);
        } else {
            lp = new LayoutParams(p);
        }
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }



    /**
     * The resource is stored even when no title view exists, so that setTitle can apply it on
     * creation.
     */
    public void setTitleTextAppearance(Context context, int resId) {
        this.mTitleTextAppearance = resId;
        if (this.mTitleTextView != null) {
            this.mTitleTextView.setTextAppearance(context, resId);
        }
    }

    public void setTitleTextColor(int color) {
        this.mTitleTextColor = color;
        if (this.mTitleTextView != null) {
            this.mTitleTextView.setTextColor(color);
        }
    }

    /**
     * Does nothing before a title view exists, and setTitle sets the size again on every call, so
     * this has to follow setTitle for the size to last.
     */
    public void setTitleTextSize(int size) {
        if (this.mTitleTextView != null) {
            this.mTitleTextView.setTextSize(size);
        }
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
        // Posted through setGravityCenter so it runs after super has created or updated the
        // navigation button view.
        setGravityCenter();
    }


    public void setGravityCenter() {
        post(new Runnable() {
            @Override
            public void run() {
                setCenter("mNavButtonView");
                setCenter("mMenuView");
            }
        });
    }

    private void setCenter(String fieldName) {
        Field f = null;
        try {
            // Searches the runtime class's direct superclass, which is Toolbar only when this
            // object is exactly this class. A missing field or denied access is printed and
            // otherwise ignored.
            f = getClass().getSuperclass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object obj = f.get(this);
            if (obj == null) {
                return;
            }
            if (obj instanceof View) {
                View view = (View) obj;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Only views whose params are the framework ActionBar.LayoutParams type, which this
                // toolbar's children carry, are changed. Any other type is left as it is.
                if (lp instanceof android.app.ActionBar.LayoutParams) {
                    ((android.app.ActionBar.LayoutParams) lp).gravity = Gravity.CENTER;
                    view.setLayoutParams(lp);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
