/*
 * Abstract fragment base that ties lifecycle callbacks to a message handler, a progress HUD and
 * activity-launch helpers. onCreate stores the host activity as mContext, onCreateView delegates
 * to initView, and onViewCreated builds the handler. onDestroyView clears pending messages and
 * drops the handler, onDetach clears messages again, and onDestroy clears the context. Between
 * onDestroyView and the next onViewCreated, the sendMessage2mHandler calls do nothing because
 * mHandler is null.
 */
package com.leaf.mxbaselib.fg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.leaf.mxbaselib.R;

import java.lang.ref.WeakReference;

/**
 * fragment基类
 *
 */

public abstract class BaseFragment extends Fragment {

    //fragment context
    protected Context mContext;

    //fragment 的根view，由子类设置
    public View rootView;

    protected View mFakeStatusBar;

    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive. doHandle is empty
     * here, so handling needs a subclass of FgHandler that overrides it, installed by overriding
     * initHandler.
     */
    public static class FgHandler extends Handler {

        private WeakReference<BaseFragment> fragmentRef;

        public FgHandler(BaseFragment baseFragment) {
            this.fragmentRef = new WeakReference<>(baseFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment fragment = fragmentRef==null?null:fragmentRef.get();
            // Drops the message once the fragment has been collected or detached.
            if (fragment!=null && !fragment.isDetached()) {
                doHandle(msg);
            }
        }
        public void doHandle(final Message msg) {}
    }

    protected FgHandler mHandler;

    /**
     * Puts the object in the message's obj field under the given what code.
     */
    protected void sendMessage2mHandler(int what, Object message) {
        if (this.mHandler != null) {
            mHandler.obtainMessage(what, message).sendToTarget();
        }
    }

    protected void sendMessage2mHandler(int what) {
        if (this.mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    //进度提示框
    protected KProgressHUD hud;

    /**
     * With loading true, builds and shows a new cancellable HUD, defaulting to SPIN_INDETERMINATE
     * and leaving labels unset when the text is empty. With loading false, dismisses the HUD last
     * stored in hud. mContext must already be set, so call it after onCreate.
     */
    protected void showProgressHUD(boolean loading, KProgressHUD.Style style, String title, String subTitle) {
        if (loading) {
            KProgressHUD.Style loadingStyle = (style == null)
                    ? KProgressHUD.Style.SPIN_INDETERMINATE
                    : style;
            hud = KProgressHUD.create(mContext)
                    .setCornerRadius(5f)
                    .setStyle(loadingStyle)
                    .setCancellable(true);
            if (!TextUtils.isEmpty(title)) {
                hud.setLabel(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                hud.setDetailsLabel(subTitle);
            }
            hud.show();
        }

        if (!loading && hud != null) {
            hud.dismiss();
        }
    }

    //初始化Handler
    protected void initHandler() {
        mHandler = new FgHandler(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setFakeStatusBarColor(int color) {
        if (mFakeStatusBar != null) {
            mFakeStatusBar.setBackgroundColor(color);
        }
    }

    /**
     * Fixed when the instance is constructed: the simple class name followed by the current
     * milliseconds. Two instances of one class made in the same millisecond get equal signatures.
     */
    private String signatureStr = this.getClass().getSimpleName() + System.currentTimeMillis();
    public String getFragmentSignature() {
        return signatureStr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity becomes the context used by the HUD and sceneIn until onDestroy.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the container and returns whatever initView builds.
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler exists only once a view has been created.
        initHandler();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // Clears pending messages before the handler is dropped, so none runs on a removed
            // fragment.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Later sendMessage2mHandler calls are skipped until onViewCreated runs again.
        mHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mContext = null;
        super.onDestroy();
    }

    /**
     * fragment 的view
     *
     * @return rootView
     */
    protected View getRootView() {
        return rootView;
    }

    /**
     * Fragment的初始化界面
     *
     * @param inflater LayoutInflater
     * @return root view
     */
    protected View initView(LayoutInflater inflater) {
        // Default placeholder layout, inflated with no parent; it does not set rootView, so
        // getRootView returns null unless a subclass assigns it.
        View view = inflater.inflate(R.layout.loading, null);
        return view;
    }

    /**
     * Uses the passed context, not mContext, to build the intent.
     */
    public void launchActivityIntent(Context mContext, Class cls) {
        Intent launch = new Intent(mContext, cls);
        startActivity(launch);
    }

    protected void sceneIn(Class cls) {
        // Skips the launch before onCreate or after onDestroy, when mContext is null.
        if (null == mContext) {
            return;
        }
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
    }

    /**
     * Shows a short toast with the caller's context.
     */
    public void showToast(Context mContext, String mText) {
        Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
    }
}
