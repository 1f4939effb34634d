/*
 * Abstract base activity that gives screens a title header or toolbar, full-screen loading
 * overlays, progress dialogs and HUDs, soft-keyboard detection, a weakly bound message handler,
 * and helpers for launching activities and showing toasts. Both setContentView overloads record
 * the content root in rootView, and the keyboard listener and loading overlays attach to that
 * root. onCreate sets mContext and creates the handler before any subclass code runs. onDestroy
 * removes the keyboard listener and drops queued messages, so later sendMessage2mHandler calls do
 * nothing.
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
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.leaf.mxbaselib.MyUIConfig;
import com.leaf.mxbaselib.R;
import com.leaf.mxbaselib.util.CommonUtils;
import com.leaf.mxbaselib.util.DensityUtil;
import com.leaf.mxbaselib.view.MyAppToolbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

@SuppressWarnings("all")
public abstract class BaseComponentActivity extends ComponentActivity {
    /**
     * Created lazily by getAvLoadingView and reused for every later showLoading call.
     */
    protected AVLoadingIndicatorView mLoadingIndicatorView = null;
    /**
     * Full-screen overlay shared by showLoading and showUpdating, so showing one replaces the
     * other.
     */
    protected FrameLayout mLoadingIndicatorViewContainer = null;
    /**
     * Each showProgressHUD(true) replaces this reference, so a hide call dismisses only the most
     * recent HUD.
     */
    protected KProgressHUD hud = null;

    /**
     * Resolved from the runtime class, so it holds the subclass name rather than this base class
     * name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected ViewGroup header;
    /**
     * Lets the anonymous keyboard listener pass the activity to CommonUtils.
     */
    protected BaseComponentActivity actThis = this;
    protected MyHandler mHandler;
    protected ProgressDialog mProgressDialog;
    protected Context mContext;
    protected View loadingView;
    /**
     * Set by setContentView(View); keyboardRegister and onDestroy depend on it being non-null.
     */
    protected ViewGroup rootView = null;
    /**
     * Kept so onDestroy can unregister it; only the listener from the last keyboardRegister call
     * is held.
     */
    protected OnGlobalLayoutListener kLayoutListener;

    protected FrameLayout flDialog;

    /**
     * Must be called after setContentView, otherwise rootView is null and nothing is registered.
     * Each call adds another listener.
     */
    protected void keyboardRegister() {
        if (rootView == null) return;
        kLayoutListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int navigationBarHeight = 0;
                // If the platform has no dimen with this name, getIdentifier returns 0 and the
                // height stays 0.
                int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                int statusBarHeight = 0;
                resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = CommonUtils.getScreenHeight(actThis);
                // Example: screen 2000, status bar 80, navigation bar 120. A visible frame of 1800
                // gives 0, so the keyboard counts as hidden. A frame of 1000 gives 800, so
                // onShowKeyboard(800) runs.
                int keypadHeight = screenHeight - statusBarHeight - navigationBarHeight - r.height();
                // Runs on every global layout pass, so these hooks fire repeatedly with the same
                // state and overrides must tolerate that.
                if (keypadHeight <= 0) {
                    onHideKeyboard();
                } else {
                    onShowKeyboard(keypadHeight);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(kLayoutListener);
    }

    /**
     * Empty by default; subclasses override it to react to keyboard changes.
     */
    protected void onHideKeyboard() {
    }

    protected void onShowKeyboard(int keyboardHeight) {
    }

    /**
     * 标准的头部标题
     */
    protected void initHeader(String title) {
        // The current layout must contain R.id.header with the title and back views, or these
        // calls fail.
        header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);

        // Shows the back area with empty text; tapping it goes through onBackPressed.
        setHeaderLeftView(header, "", (v) -> onBackPressed());

        if (title != null && title.length() > 0) {
            setHeaderText(header, title);
        }
    }

    protected void initHeaderNoLeftView(String title) {
        header = findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title))
            setHeaderText(header, title);
    }

    /**
     * Static form for a view tree that is not the activity's own, such as a fragment root; it
     * searches only under the given view.
     */
    public static void initHeaderNoLeftView(View view, String title) {
        ViewGroup header = view.findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = header.findViewById(R.id.tv_header_title);
            titleView.setText(title);
        }
    }

    public void setHeaderText(ViewGroup header, String title) {
        TextView tv = header.findViewById(R.id.tv_header_title);
        header.setVisibility(View.VISIBLE);
        tv.setText(title);
    }

    /**
     * The back container is made visible and clickable only when a listener is given, but the text
     * is set either way.
     */
    public void setHeaderLeftView(ViewGroup header, String mText, View.OnClickListener listener) {
        TextView tv = header.findViewById(R.id.tv_header_back);
        if (listener != null) {
            header.findViewById(R.id.vg_header_back).setVisibility(View.VISIBLE);
            header.findViewById(R.id.vg_header_back).setOnClickListener(listener);
        }
        tv.setText(mText);
    }

    public void setHeaderRightIconView(ViewGroup header, int resourseID, View.OnClickListener listener) {
        TextView tv = header.findViewById(R.id.tv_header_right_icon);
        if (listener != null) {
            tv.setOnClickListener(listener);
        }
        // The icon is applied as the TextView background, not as a compound drawable.
        tv.setBackgroundResource(resourseID);
    }

    /**
     * 方便使用String赋值
     */
    public void setHeaderRightView(ViewGroup header, String text, View.OnClickListener listener) {
        TextView tvHeaderRight = header.findViewById(R.id.tv_header_right);
        if (listener != null) {
            tvHeaderRight.setOnClickListener(listener);
        }
        tvHeaderRight.setText(text);
    }

    /**
     * Messages are silently dropped while mHandler is null, before onCreate or after onDestroy.
     */
    protected void sendMessage2mHandler(int what, Object message) {
        if (mHandler != null)
            mHandler.obtainMessage(what, message).sendToTarget();
    }

    protected void sendMessage2mHandler(int what) {
        if (mHandler != null)
            mHandler.sendEmptyMessage(what);
    }

    /**
     * Subclasses override this to install a MyHandler subclass whose doHandle handles their
     * message codes.
     */
    protected void initHandler() {
        this.mHandler = new MyHandler(this);
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive.
     * Handler() binds to the looper of the constructing thread, the main thread when built in
     * onCreate.
     */
    public static class MyHandler extends Handler {
        private WeakReference<BaseComponentActivity> actInstance;

        public MyHandler(BaseComponentActivity bca) {
            actInstance = new WeakReference<>(bca);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final BaseComponentActivity act = actInstance == null ? null : actInstance.get();
            // Drops the message once the activity is collected or finishing, so doHandle never
            // runs against a dead screen.
            if (act == null || act.isFinishing()) return;
            doHandle(msg);
        }

        /**
         * 在Act的初始化函数：
         * {@link BaseComponentActivity#initHandler()} 中，
         * 重复 new MyHandler 进行handle 对应的what
         */
        public void doHandle(final Message msg) {

        }
    }

    protected void setStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set; doing it here keeps it ahead
        // of subclass setContentView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = this;
        initHandler();
    }

    /**
     * The layout must contain a MyAppToolbar with this id. After setActionBar, getActionBar
     * returns that toolbar's bar, so enabling home-as-up is safe.
     */
    public MyAppToolbar initToolbar(String title, int toolBarId) {
        MyAppToolbar toolbar = findViewById(toolBarId);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.base_title_btn_back_center);
        setActionBar(toolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return toolbar;
    }

    /**
     * Same setup for a toolbar the caller already holds.
     */
    public MyAppToolbar initToolbar(String title, MyAppToolbar appToolbar) {
        appToolbar.setTitle(title);
        appToolbar.setNavigationIcon(R.drawable.base_title_btn_back_center);
        setActionBar(appToolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        appToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return appToolbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        setStatusBar();
        // The view is inflated with no parent, so the root's layout params are dropped, and the
        // root must be a ViewGroup for the cast. Routing through setContentView(View) records
        // rootView.
        ViewGroup content = (ViewGroup) getLayoutInflater().inflate(layoutResID, null, false);
        setContentView(content);
    }

    @Override
    public void setContentView(View view) {
        setStatusBar();
        super.setContentView(view);
        // Any view passed here must be a ViewGroup, or this cast throws.
        this.rootView = (ViewGroup) view;
    }

    /**
     * Static dispatcher that accepts any Activity; for types other than the two base activities it
     * does nothing. Hiding passes a null root, and generateLoadingContainer then falls back to the
     * overlay's current parent.
     */
    public static void showLoading(final Activity act, final ViewGroup rootView, boolean show) {
        if (act instanceof BaseComponentActivity) {
            BaseComponentActivity bca = (BaseComponentActivity) act;
            if (show) {
                bca.showLoading(rootView, true);
            } else {
                bca.showLoading(null, false);
            }
        }
        if (act instanceof BaseFragmentActivity) {
            BaseFragmentActivity bca = (BaseFragmentActivity) act;
            if (show) {
                bca.showLoading(rootView, true);
            } else {
                bca.showLoading(null, false);
            }
        }
    }

    /**
     * Same dispatch for the progress dialog; the title, message and icon are used only when
     * showing.
     */
    public static void showProgressDialog(final Activity act, boolean show, String title, String msg, Drawable icon) {
        if (act instanceof BaseComponentActivity) {
            BaseComponentActivity bca = (BaseComponentActivity) act;
            if (show) {
                bca.showProgressDialog(title, msg, icon);
            } else {
                bca.hideProgressDialog();
            }
        }
        if (act instanceof BaseFragmentActivity) {
            BaseFragmentActivity bca = (BaseFragmentActivity) act;
            if (show) {
                bca.showProgressDialog(title, msg, icon);
            } else {
                bca.hideProgressDialog();
            }
        }
    }

    /**
     * Each show builds a new HUD that the user can cancel with back. A null style falls back to an
     * indeterminate spinner, and empty labels are left unset.
     */
    protected void showProgressHUD(boolean show, final KProgressHUD.Style style, String title, String subtitle) {
        if (show) {
            KProgressHUD.Style hudStyle = style;
            if (style == null) {
                hudStyle = KProgressHUD.Style.SPIN_INDETERMINATE;
            }
            hud = KProgressHUD.create(this)
                    .setCornerRadius(5).setStyle(hudStyle)
                    .setCancellable(true);
            if (!TextUtils.isEmpty(title)) {
                hud.setLabel(title);
            }
            if (!TextUtils.isEmpty(subtitle)) {
                hud.setDetailsLabel(subtitle);
            }
            hud.show();
        }
        if (!show && hud != null) {
            hud.dismiss();
        }
    }

    /**
     * On show, the screen-sized container sits at z 10 and consumes every touch, blocking the
     * views beneath. A new translucent mask is added each time, anchored to the bottom and
     * shortened by navigation_header_height so the header area stays untinted. The indicator is
     * centred inside it as a square LoadingViewWithDp dp wide.
     */
    protected void generateLoadingContainer(ViewGroup rootView, boolean show, View view) {
        if (show) {
            int screenWidth = CommonUtils.getScreenWidth(this);
            int screenHeight = CommonUtils.getScreenHeight(this);
            // The container is created only once. Hiding removes it from the root, so a later call
            // adds it again.
            if (mLoadingIndicatorViewContainer == null) {
                mLoadingIndicatorViewContainer = new FrameLayout(this);
                mLoadingIndicatorViewContainer.setZ(10.0f);
                mLoadingIndicatorViewContainer.setOnTouchListener((v, event) -> true);
                ViewGroup.LayoutParams lpMain = new ViewGroup.LayoutParams(screenWidth, screenHeight);
                mLoadingIndicatorViewContainer.setLayoutParams(lpMain);
            }
            if (mLoadingIndicatorViewContainer.getParent() == null) {
                rootView.addView(mLoadingIndicatorViewContainer);
            }
            if (mLoadingIndicatorViewContainer.getVisibility() != View.VISIBLE) {
                mLoadingIndicatorViewContainer.setVisibility(View.VISIBLE);
            }
            FrameLayout mLoadingBase = new FrameLayout(this);
            int navigationHeaderHeight = Math.round(mContext.getResources().getDimension(R.dimen.navigation_header_height));
            FrameLayout.LayoutParams maskFlp = new FrameLayout.LayoutParams(screenWidth, screenHeight - navigationHeaderHeight, Gravity.BOTTOM);
            mLoadingBase.setBackgroundColor(Color.parseColor("#0BB2B2B2"));
            mLoadingBase.setLayoutParams(maskFlp);
            mLoadingIndicatorViewContainer.addView(mLoadingBase);
            int loadingViewW = DensityUtil.dp2px(mContext, MyUIConfig.LoadingViewWithDp);
            int loadingViewH = loadingViewW * screenWidth / screenHeight;
            FrameLayout.LayoutParams innerFlp = new FrameLayout.LayoutParams(loadingViewW, loadingViewW, Gravity.CENTER);
            view.setVisibility(View.VISIBLE);
            view.setLayoutParams(innerFlp);
            // If the view is still inside an earlier mask, that mask is emptied so the view can
            // move into the new one.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeAllViews();
            mLoadingBase.addView(view);
            return;
        }
        // On hide, every mask is cleared and the container is detached, so the next show starts
        // from an empty overlay.
        view.setVisibility(View.GONE);
        if (mLoadingIndicatorViewContainer != null) {
            mLoadingIndicatorViewContainer.removeAllViews();
            // callers may hide without a root view; fall back to the container's own parent
            ViewGroup parent = rootView != null ? rootView : (ViewGroup) mLoadingIndicatorViewContainer.getParent();
            if (parent != null && parent.indexOfChild(mLoadingIndicatorViewContainer) >= 0) {
                parent.removeView(mLoadingIndicatorViewContainer);
            }
        }
    }

    /**
     * Uses the shared AV indicator; showUpdating uses the inflated R.layout.loading view instead.
     */
    protected void showLoading(ViewGroup rootView, boolean show) {
        generateLoadingContainer(rootView, show, getAvLoadingView());
    }

    /**
     * The container is reused and its background is never reset, so this colour stays for later
     * plain showLoading calls.
     */
    public void showLoadingWhite(ViewGroup rootView, boolean show) {
        showLoading(rootView, show);
        // mLoadingIndicatorViewContainer is created only when show is true, so a hide before any
        // show has no container to colour.
        if (mLoadingIndicatorViewContainer != null)
            mLoadingIndicatorViewContainer.setBackgroundColor(MyUIConfig.baseWindowColor);
    }



    protected void showUpdating(ViewGroup rootView, boolean show) {
        generateLoadingContainer(rootView, show, getUpdatingView());
    }

    /**
     * Inflated once and then reused on every call.
     */
    protected View getUpdatingView() {
        if (loadingView == null) {
            loadingView = getLayoutInflater().inflate(R.layout.loading, null);
        }
        return loadingView;
    }

    /**
     * Built once with a translucent white backing and the accent colour from MyUIConfig.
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

    /**
     * kLayoutListener is set only when rootView was non-null, so rootView can be dereferenced
     * here. Clearing the queue and nulling mHandler stops late messages from reaching the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (kLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(kLayoutListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        mHandler = null;
        super.onDestroy();

    }

    public void launchActivityIntent(Intent i) {
        startActivity(i);
    }

    /**
     * 跳转
     *
     * @param act class of Activity
     */
    public void sceneIn(Class act) {
        launchActivityIntent(act);
    }

    /**
     * Uses mContext, which is set in onCreate, so call this only after creation.
     */
    public void launchActivityIntent(Class cls) {
        Intent i = new Intent(this.mContext, cls);
        this.startActivity(i);
    }

    public void launchActivityIntent(Class cls, String key, String value) {
        Intent i = new Intent(this.mContext, cls);
        i.putExtra(key, value);
        this.startActivity(i);
    }

    public void showToast(Context mContext, String mText) {
        Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns quietly if called before onCreate has set mContext.
     */
    public void showToast(String mText) {
        if (mContext == null)
            return;
        Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(Context mContext, String mText) {
        Toast.makeText(mContext, mText, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses mContext, so it is valid only after onCreate.
     */
    public String getStringFormResources(int resourceId) {
        return mContext.getResources().getString(resourceId);
    }

    /**
     * Neither back nor an outside touch can dismiss the dialog. A dialog already showing is not
     * dismissed here, and hideProgressDialog reaches only the newest.
     */
    protected ProgressDialog showProgressDialog(String titile, String msg, Drawable mIcon) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);// 制定进度条不可取消
        mProgressDialog.setCanceledOnTouchOutside(false);// 外部点击不可取消
        mProgressDialog.setTitle(titile);
        mProgressDialog.setMessage(msg);
        if (mIcon != null) {
            mProgressDialog.setIcon(mIcon);
        }
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * Variant for a caller-supplied context, which the parameter shadows over the field; it
     * returns nothing.
     */
    protected void showProgressDialog(String titile, String msg, Drawable mIcon, Context mContext) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);// 不可取消
        mProgressDialog.setCanceledOnTouchOutside(false);// 外部点击不可取消
        mProgressDialog.setTitle(titile);
        mProgressDialog.setMessage(msg);
        if (mIcon != null) {
            mProgressDialog.setIcon(mIcon);
        }
        mProgressDialog.show();
    }

    /**
     * Nulling the reference makes repeated hide calls no-ops.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog.hide();
            mProgressDialog = null;
        }
    }


}
