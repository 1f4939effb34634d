/*
 * Abstract base activity that gives subclasses shared screen plumbing: a back-navigating header
 * and toolbar, full-screen loading overlays, progress dialogs and HUDs, toasts, activity
 * launching, keyboard show/hide detection and a message handler that holds the activity weakly.
 * setContentView records the content root as rootView, and the keyboard listener builds on it, so
 * content must be set first. onCreate installs the handler through the overridable initHandler.
 * onDestroy detaches the keyboard listener and clears the handler so later sends do nothing. The
 * static showLoading and showProgressDialog helpers let callers holding only an Activity reach the
 * same behaviour.
 */
package com.leaf.mxbaselib.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.leaf.mxbaselib.MyUIConfig;
import com.leaf.mxbaselib.R;
import com.leaf.mxbaselib.util.CommonUtils;
import com.leaf.mxbaselib.util.DensityUtil;
import com.leaf.mxbaselib.view.MyToolbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in setContentView(View); while it is still null, keyboardRegister returns without
     * registering anything.
     */
    protected ViewGroup rootView = null;
    protected ViewGroup header;
    protected FrameLayout flDialog;
    protected Context mContext;
    /**
     * Created by initHandler in onCreate and nulled in onDestroy, so the sendMessage2mHandler
     * helpers drop messages outside that window.
     */
    protected MyHandler mHandler;

    //loding 相关
    protected View loadingView;
    protected AVLoadingIndicatorView mLoadingIndicatorView = null;
    /**
     * Full-screen outer overlay shared by every loading view; created once, attached to a root
     * view on show and detached on hide.
     */
    protected FrameLayout mLoadingIndicatorViewContainer = null;
    protected ProgressDialog mProgressDialog;
    /**
     * Holds only the most recently shown HUD, which is the one showProgressHUD(false) dismisses.
     */
    protected KProgressHUD hud = null;
    protected final String TAG = this.getClass().getSimpleName();
    protected BaseActivity actThis = this;

    protected ViewTreeObserver.OnGlobalLayoutListener kLayoutListener;


    /**
     * Must be called after setContentView. The listener runs on every global layout pass, so the
     * hooks can fire repeatedly with the same keyboard state.
     */
    protected void keyboardRegister() {
        if (rootView == null) return;
        kLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int navigationBarHeight = 0;
                // An absent platform dimension yields id 0, leaving that height at 0.
                int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                int statusBarHeight = 0;
                resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    //Getting height of status bar
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Screen height not taken by the status bar, the navigation bar or the visible
                // frame counts as keyboard. Example: screen 2000, status 60, navigation 120 and
                // visible 1820 give 0, so hide; visible 1100 gives 720, which is passed to
                // onShowKeyboard.
                int keyboardHeight = CommonUtils.getScreenHeight(actThis) - (statusBarHeight + navigationBarHeight + r.height());
                if (keyboardHeight <= 0) {
                    onHideKeyboard();
                } else {
                    onShowKeyboard(keyboardHeight);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(kLayoutListener);
    }

    /**
     * Empty hook called whenever the computed keyboard height is zero or negative.
     */
    protected void onHideKeyboard() {

    }

    protected void onShowKeyboard(int keyboardHeight) {
    }

    public void setHeaderText(ViewGroup header, String text) {
        TextView headerText = header.findViewById(R.id.tv_header_title);
        header.setVisibility(View.VISIBLE);
        headerText.setText(text);
    }

    /**
     * Expects R.id.header in the layout. The back area always calls onBackPressed with an empty
     * label; a null or empty title leaves the layout's title text.
     */
    protected void initHeader(String title) {
        header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        setHeaderLeftView(header, "", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (title != null && title.length() > 0) {
            setHeaderText(header, title);
        }
    }

    /**
     * Unlike initHeader, leaves the back area as the layout defines it.
     */
    protected void initHeaderNoLeftView(String title) {
        header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            setHeaderText(header, title);
        }
    }

    /**
     * Static variant that searches the given view tree instead of the activity.
     */
    public static void initHeaderNoLeftView(View view, String title) {
        ViewGroup header = view.findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            TextView headerText = header.findViewById(R.id.tv_header_title);
            headerText.setText(title);
        }
    }

    /**
     * The back area is shown and wired only when a listener is given; the label is set either way.
     */
    public void setHeaderLeftView(ViewGroup header, String mText, View.OnClickListener onClickListener) {
        TextView headerBack = header.findViewById(R.id.tv_header_back);
        if (onClickListener != null) {
            header.findViewById(R.id.vg_header_back).setVisibility(View.VISIBLE);
            header.findViewById(R.id.vg_header_back).setOnClickListener(onClickListener);
        }
        headerBack.setText(mText);
    }

    public void setHeaderRightIconView(ViewGroup header, int resourseID, View.OnClickListener onClickListener) {
        TextView headerRight = header.findViewById(R.id.tv_header_right_icon);
        if (onClickListener != null) {
            headerRight.setOnClickListener(onClickListener);
        }
        headerRight.setBackgroundResource(resourseID);
    }

    /**
     * A null listener keeps any listener set earlier; the text is always replaced.
     */
    public void setHeaderRightView(ViewGroup header, String text, View.OnClickListener onClickListener) {
        TextView headerRight = header.findViewById(R.id.tv_header_right);
        if (onClickListener != null) {
            headerRight.setOnClickListener(onClickListener);
        }
        headerRight.setText(text);
    }


    /**
     * Messages reach MyHandler.doHandle only while the activity is alive and not finishing.
     */
    protected void sendMessage2mHandler(int messageWhat, Object messageSend) {
        if (mHandler != null) {
            mHandler.obtainMessage(messageWhat, messageSend).sendToTarget();
        }
    }

    protected void sendMessage2mHandler(int messageWhat) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(messageWhat);
        }
    }

    /**
     * Overridable so a subclass can install its own MyHandler subclass; called once from onCreate.
     */
    protected void initHandler() {
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any subclass sets content, since window features must be requested before
        // content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        //初始化handler
        initHandler();
    }


    /**
     * The layout must contain a MyToolbar with this id; it becomes the support action bar with an
     * up arrow routed to onBackPressed.
     */
    public MyToolbar initToolbar(final String title, int idToolBar) {
        final MyToolbar toolbar = findViewById(idToolBar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.base_title_btn_back_center);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return toolbar;
    }

    public MyToolbar initToolbar(final String title, final MyToolbar toolbar) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.base_title_btn_back_center);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return toolbar;
    }

    /**
     * Empty hook; the layout-id overload of setContentView reaches it twice, once directly and
     * once through the View overload.
     */
    protected void setStatusBar() {
    }

    @Override
    public void setContentView(int layoutResID) {
        setStatusBar();
        // Inflates without a parent and delegates so rootView is recorded in one place; the
        // layout's root must be a ViewGroup for the cast.
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(layoutResID, null, false);
        setContentView(view);
    }


    @Override
    public void setContentView(View view) {
        setStatusBar();
        super.setContentView(view);
        rootView = (ViewGroup) view;
    }

    /**
     * Dispatches on the runtime type of act and ignores other Activity types. Hiding passes a null
     * root, so the overlay is removed from whatever parent holds it.
     */
    public static void showLoading(final Activity act, final ViewGroup rootView, boolean isshow) {
        if (act instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) act;
            if (isshow) {
                activity.showLoading(rootView, true);
            } else {
                activity.showLoading(null, false);
            }
        }
        if (act instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) act;
            if (isshow) {
                activity.showLoading(rootView, true);
            } else {
                activity.showLoading(null, false);
            }
        }
    }


    public static void showProgressDialog(final Activity act, boolean isShow, String title, String msg, Drawable icon) {
        if (act instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) act;
            if (isShow) {
                activity.showProgressDialog(title, msg, icon);
            } else {
                activity.hideProgressDialog();
            }
        }
        if (act instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) act;
            if (isShow) {
                activity.showProgressDialog(title, msg, icon);
            } else {
                activity.hideProgressDialog();
            }
        }
    }

    /**
     * A null style falls back to an indeterminate spinner. Each show builds a new cancellable HUD;
     * hiding before any show does nothing.
     */
    protected void showProgressHUD(boolean show, KProgressHUD.Style showSytle, String label, String detail) {

        if (show) {
            if (showSytle == null) {
                showSytle = KProgressHUD.Style.SPIN_INDETERMINATE;
            }
            hud = KProgressHUD.create(this)
                    .setCornerRadius(5)
                    .setStyle(showSytle)
                    .setCancellable(true);
            if (!TextUtils.isEmpty(label)) {
                hud.setLabel(label);
            }
            if (!TextUtils.isEmpty(detail)) {
                hud.setDetailsLabel(detail);
            }
            hud.show();
        }
        if (!show && hud != null) {
            hud.dismiss();
        }
    }


    /**
     * On show, reuses or creates the touch-consuming outer overlay, attaches it to rootView if
     * detached, then adds a fresh tinted inner frame holding lView; rootView and lView must be
     * non-null. On hide, lView goes GONE and the overlay is emptied and detached.
     */
    protected void generateLoadingContainer(ViewGroup rootView, boolean isShow, View lView) {
        if (isShow) {
            int loadingWidth = CommonUtils.getScreenWidth(this);
            int loadingHeight = CommonUtils.getScreenHeight(this);

            //container还没初始化，先初始化它，containeter设置了onTouchListener
            if (mLoadingIndicatorViewContainer == null) {
                mLoadingIndicatorViewContainer = new FrameLayout(this);
                //提高View的位置，防止被其它view遮挡
                mLoadingIndicatorViewContainer.setZ(10);
                // FrameLayout默认背景是透明的，消耗touch事件
                mLoadingIndicatorViewContainer.setOnTouchListener(
                        (view, motionEvent) -> {
                            return true;
                        });

                ViewGroup.LayoutParams lpMain = new ViewGroup.LayoutParams(loadingWidth, loadingHeight);
                mLoadingIndicatorViewContainer.setLayoutParams(lpMain);
            }
            // 隐藏时container会从rootView移除，再次显示时需要重新添加
            if (mLoadingIndicatorViewContainer.getParent() == null) {
                rootView.addView(mLoadingIndicatorViewContainer);
            }

            if (mLoadingIndicatorViewContainer.getVisibility() != View.VISIBLE) {
                mLoadingIndicatorViewContainer.setVisibility(View.VISIBLE);
            }

            // A new inner frame is added on every show; removeAllViews on hide clears them.
            FrameLayout container = new FrameLayout(this);
            int navigationHeaderHeight = Math.round(mContext.getResources().getDimension(R.dimen.navigation_header_height));
            // Bottom-anchored and shorter by the navigation header height, so the tint leaves the
            // header strip uncovered: 2000 minus a 150 header gives 1850. The outer overlay still
            // blocks touches across the whole screen.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(loadingWidth, loadingHeight - navigationHeaderHeight, Gravity.BOTTOM);
            // 透明色
            container.setBackgroundColor(Color.parseColor("#0BB2B2B2"));
            container.setLayoutParams(fl);
            mLoadingIndicatorViewContainer.addView(container);

            int viewWithPX = DensityUtil.dp2px(mContext, MyUIConfig.LoadingViewWithDp);
            int viewHeigthPX = viewWithPX * loadingWidth / loadingHeight;
            FrameLayout.LayoutParams frameViewLp = new FrameLayout.LayoutParams(viewWithPX, viewWithPX, Gravity.CENTER);

            lView.setVisibility(View.VISIBLE);
            lView.setLayoutParams(frameViewLp);
            // A view can have only one parent; clearing its old parent, normally the previous
            // inner frame, detaches lView.
            if (lView.getParent() != null) {
                ((ViewGroup) lView.getParent()).removeAllViews();
            }

            container.addView(lView);
        } else {
            lView.setVisibility(View.GONE);
            if (mLoadingIndicatorViewContainer != null) {
                mLoadingIndicatorViewContainer.removeAllViews();

                // 隐藏时rootView可能为null，此时从container的父View中移除
                ViewGroup parent = rootView != null ? rootView : (ViewGroup) mLoadingIndicatorViewContainer.getParent();
                if (parent != null && parent.indexOfChild(mLoadingIndicatorViewContainer) >= 0) {
                    parent.removeView(mLoadingIndicatorViewContainer);
                }
            }
        }
    }

    protected void showLoading(ViewGroup rootView, boolean isShow) {
        generateLoadingContainer(rootView, isShow, getAvLoadingView());
    }

    /**
     * Before the first show there is no container yet, so hiding then only hides the loading view.
     */
    public void showLoadingWhite(ViewGroup rootView, boolean isShow) {
        showLoading(rootView, isShow);
        if (mLoadingIndicatorViewContainer != null) {
            // Set on the reused outer overlay, so the colour persists into later plain showLoading
            // calls.
            mLoadingIndicatorViewContainer.setBackgroundColor(MyUIConfig.baseWindowColor);
        }
    }

    protected void showUpdating(ViewGroup rootView, boolean show) {
        View loadingView = getUpdatingView();
        generateLoadingContainer(rootView, show, loadingView);
    }

    protected View getUpdatingView() {
        if (loadingView == null) {
            loadingView = getLayoutInflater().inflate(R.layout.loading, null);
        }
        return loadingView;
    }

    /**
     * Created once with a translucent white background, the accent colour and a named indicator,
     * then reused.
     */
    protected AVLoadingIndicatorView getAvLoadingView() {
        if (mLoadingIndicatorView == null) {
            mLoadingIndicatorView = new AVLoadingIndicatorView(this);
            mLoadingIndicatorView.setBackgroundColor(Color.parseColor("#2BFFFFFF"));
            mLoadingIndicatorView.setIndicatorColor(MyUIConfig.colorAccent);
            mLoadingIndicatorView.setIndicator("BallTrianglePathIndicator");
        }
        return mLoadingIndicatorView;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // kLayoutListener is only set after keyboardRegister found rootView non-null.
        if (kLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(kLayoutListener);
        }
        if (mHandler != null) {
            // Drops queued messages and runnables so nothing runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        super.onDestroy();
    }

    public void launchActivityIntent(Intent intent) {
        startActivity(intent);
    }

    public void sceneIn(Class cs) {
        launchActivityIntent(cs);
    }

    /**
     * Relies on mContext, which is set in onCreate.
     */
    public void launchActivityIntent(Class cs) {
        Intent mIntent = new Intent(mContext, cs);
        startActivity(mIntent);
    }

    public void launchActivityIntent(Class cs, String intentTag, String value) {
        Intent mIntent = new Intent(mContext, cs);
        mIntent.putExtra(intentTag, value);
        startActivity(mIntent);
    }

    public void showToast(Context context, String mText) {
        Toast.makeText(context, mText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Skips the toast while mContext is null, which happens only before onCreate.
     */
    public void showToast(String mText) {
        if (mContext != null) {
            Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastLong(Context context, String mText) {
        Toast.makeText(context, mText, Toast.LENGTH_LONG).show();
    }

    public String getStringFormResources(int strID) {
        return mContext.getResources().getString(strID);
    }

    /**
     * Each call replaces mProgressDialog with a new dialog that ignores back presses and outside
     * taps.
     */
    protected ProgressDialog showProgressDialog(String title, String message, Drawable icon) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        if (icon != null) {
            mProgressDialog.setIcon(icon);
        }
        mProgressDialog.show();
        return mProgressDialog;
    }

    protected void showProgressDialog(String title, String message, Drawable icon, Context mContext) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        if (icon != null) {
            mProgressDialog.setIcon(icon);
        }
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog.hide();
            mProgressDialog = null;
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory;
     * subclasses override doHandle.
     */
    public static class MyHandler extends Handler {
        private WeakReference<BaseActivity> actInstance;

        public MyHandler(BaseActivity activity) {
            actInstance = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Stops once the activity is collected or finishing, so doHandle only sees a live
            // activity.
            BaseActivity act = actInstance == null ? null : actInstance.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            doHandle(msg);
        }

        public void doHandle(final Message msg) {
        }

    }
}
