/*
 * Runs a caller's action behind a check for camera, audio-recording and storage permissions,
 * showing a bottom confirm dialog first when any is missing.
 */
package com.yanzhenjie.album.util;

import android.Manifest;
import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.ConfirmPopupView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ImagePermissionUtil {

    /**
     * function runs at most once per call: immediately when all are granted, or later from the
     * dialog's confirm click.
     */
    public static void checkImagePermission(Activity activity, Function0<Unit> function){
        //未授权时先弹窗说明权限用途，用户允许后再继续
        if(!PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ConfirmPopupView customPopup = new ConfirmPopupView(activity, 0);
            customPopup.setTitleContent("相机权限使用说明", "实现拍摄功能", "").setCancelText("拒绝").setConfirmText("允许");
            BasePopupView popupView = new XPopup.Builder(activity)
                    .autoOpenSoftInput(false)
                    .moveUpToKeyboard(true)
                    .popupPosition(PopupPosition.Bottom)
                    .enableDrag(false)
                    .hasStatusBarShadow(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .isViewMode(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(customPopup);
            customPopup.setListener(()->{
                function.invoke();
            },()->{
            });
            popupView.show();
        } else{
            function.invoke();
        }
    }
}
