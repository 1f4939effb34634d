package com.leaf.mxbaselib.act;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Base for FragmentActivity screens: the loading overlay and progress dialog that BaseActivity's and
 * BaseComponentActivity's static helpers drive.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected AVLoadingIndicatorView mLoadingIndicatorView = null;
    protected ProgressDialog mProgressDialog;

    /**
     * Shows the spinner over rootView, or takes it away from wherever it is.
     */
    protected void showLoading(ViewGroup rootView, boolean isShow) {
        // One indicator is made lazily and then reused, so repeated calls move the same view
        // instead of stacking new ones.
        if (mLoadingIndicatorView == null) {
            mLoadingIndicatorView = new AVLoadingIndicatorView(this);
        }
        // A view can have only one parent, so it is detached first; without this, showing it on
        // another rootView would throw.
        if (mLoadingIndicatorView.getParent() != null) {
            ((ViewGroup) mLoadingIndicatorView.getParent()).removeView(mLoadingIndicatorView);
        }
        if (isShow) {
            rootView.addView(mLoadingIndicatorView);
        }
    }

    protected void showProgressDialog(String title, String message, Drawable icon) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        if (icon != null) {
            mProgressDialog.setIcon(icon);
        }
        mProgressDialog.show();
    }

    /**
     * Dismisses the latest dialog and drops the reference, so a second call does nothing.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
