/*
 * Gives the AppCompat Toolbar a centered, single-line title TextView managed here in place of its
 * built-in title, plus one optional end-side text button and one end-side icon button. Each of
 * these views is built lazily by its setter, cached in a field, and added again only when its
 * parent is not this toolbar. All layout-params factories force CENTER gravity, which the end-side
 * helpers then replace with their own. After a navigation icon is set, posted work recenters the
 * navigation button and menu views by reading private Toolbar fields through reflection.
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

import androidx.appcompat.widget.Toolbar;

import com.leaf.mxbaselib.MyUIConfig;
import com.leaf.mxbaselib.R;
import com.leaf.mxbaselib.util.DensityUtil;

import java.lang.reflect.Field;

public class MyToolbar extends Toolbar {

    /**
     * Style resource applied when setTitle first builds the title view; 0 means none.
     */
    private int mTitleTextAppearance;

    /**
     * Title color; 0 means unset, and the title view then takes MyUIConfig.mainColor when it is
     * built.
     */
    private int mTitleTextColor;

    private Context mContext;

    private TextView mTitleTextView;

    private TextView mTitleRightView;

    private ImageView mIconRightView;

    /**
     * Holds whatever setTitle last received, including null or empty values, and is what getTitle
     * returns.
     */
    private CharSequence mTitleText;

    private CharSequence mTitleRightText;

    /**
     * Returns the stored value, because setTitle never hands its text to the AppCompat Toolbar's
     * own title.
     */
    @Override
    public CharSequence getTitle() {
        return this.mTitleText;
    }

    public CharSequence getRightTitle() {
        return this.mTitleRightText;
    }

    public void setTitle(CharSequence title) {
        // Non-empty text creates and attaches the title view once. Empty text only clears an
        // existing view. The super constructor calls this for a title attribute before mContext is
        // set, so getContext() is used here.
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
    public MyToolbar setTitleColor(int color) {
        // Kept for a title view that setTitle creates later.
        setTitleTextColor(color);
        return this;
    }


    /**
     * Creates the end text button on the first non-empty title and returns this for chaining. An
     * empty title before that returns early and the listener is lost. Once the view exists, an
     * empty title leaves it attached with blank text and swaps in the new listener.
     */
    public MyToolbar setRightTextView(CharSequence title, OnClickListener listener) {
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
        // Styling and the listener are applied again on every call that reaches here.
        this.mTitleRightView.setTextColor(MyUIConfig.mainColor);
        this.mTitleRightView.setTextSize(DensityUtil.dp2px(mContext, 5.0f));
        this.mTitleRightView.setOnClickListener(listener);
        return this;
    }

    /**
     * Builds the icon view once, with padding, scale type and background set only then. Each later
     * call only swaps the image resource and listener. The view is always created and attached,
     * with no empty check.
     */
    public MyToolbar setRightIcon(int res, OnClickListener listener) {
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
     * FrameLayout params fail Toolbar's params check, so addView runs them through
     * generateLayoutParams(ViewGroup.LayoutParams). That keeps the wrap-content size and forces
     * CENTER.
     */
    private void addCenterView(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        this.addView(view, lp);
    }

    /**
     * Builds Toolbar params from whatever the view carries: defaults when there are none, a
     * converted copy when they are of another type, or the same object when they already fit. The
     * CENTER set by the factories is then replaced with end plus vertical center.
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
        // Square of 30 by 30 dp at the end edge, with the caller's end margin.
        lp = new Toolbar.LayoutParams(DensityUtil.dp2px(mContext, 30), DensityUtil.dp2px(mContext, 30));
        lp.gravity = Gravity.END;
        lp.setMarginEnd(margin);
        this.addView(view, lp);
    }

    public MyToolbar(Context context) {
        super(context);
        this.mContext = context;
        resolveAttribute(context, null, R.attr.toolbarStyle);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        resolveAttribute(context, attrs, R.attr.toolbarStyle);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        resolveAttribute(context, attrs, defStyleAttr);
    }

    /**
     * The parameters are accepted but unused.
     */
    private void resolveAttribute(Context context, AttributeSet attrs, int defStyleAttr) {


        // Set only when setTitleTextColor was called from within the super constructor; no field
        // initializer clears it afterwards.
        if (this.mTitleTextColor != 0) {
            setTitleTextColor(this.mTitleTextColor);
        }

        // Deferred until the toolbar is attached and has params from its parent. Only params of
        // this Toolbar's LayoutParams type get CENTER gravity.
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
     * Applies to XML-inflated children: the layout_gravity from their attributes is overwritten
     * with CENTER.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp = new LayoutParams(getContext(), attrs);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * Chooses the copy constructor matching the incoming params type, then overwrites the gravity
     * with CENTER.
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
     * The resource is kept even without a title view, so the view built later by setTitle receives
     * it.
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
     * Has no effect until a title view exists, and setTitle resets the size on each call, so it
     * only lasts when called after setTitle.
     */
    public void setTitleTextSize(int size) {
        if (this.mTitleTextView != null) {
            this.mTitleTextView.setTextSize(size);
        }
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        // The posted recentering runs after super has built or updated the navigation button view.
        super.setNavigationIcon(icon);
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
            // Looks in the declared fields of the runtime class's direct superclass, which is the
            // AppCompat Toolbar only when this object is exactly this class. Lookup or access
            // failures are printed and skipped.
            f = getClass().getSuperclass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object obj = f.get(this);
            if (obj == null) {
                return;
            }
            if (obj instanceof View) {
                View view = (View) obj;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Only params of AppCompat's ActionBar.LayoutParams type are changed, and they are
                // reassigned so the new gravity is applied.
                if (lp instanceof androidx.appcompat.app.ActionBar.LayoutParams) {
                    ((androidx.appcompat.app.ActionBar.LayoutParams) lp).gravity = Gravity.CENTER;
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
