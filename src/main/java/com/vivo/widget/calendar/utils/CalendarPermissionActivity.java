/*
 * Shows whether calendar access is granted and lets the user grant it. onCreate checks the
 * permissions once, and that cached flag decides both the button's look and what a click does.
 * Without permission, a click requests READ_CALENDAR and WRITE_CALENDAR with request code 1. With
 * permission, a click opens the app's system settings page instead. A full grant in
 * onRequestPermissionsResult, like the settings path, broadcasts ACTION_PERMISSION_CHECK to the
 * widget package and finishes. A denial either finishes or shows a non-cancelable dialog leading
 * to settings, and mDialog is kept so onDestroy can dismiss it.
 */
package com.vivo.widget.calendar.utils;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.widget.calendar.R;

import calendar.util.CalendarLogger;
import calendar.util.PermissionUtils;

public class CalendarPermissionActivity extends VivoBaseActivity {

    /**
     * Set only in onCreate and not re-read later in the lifecycle, so the button state reflects
     * the permissions at creation time.
     */
    private boolean mHasPermission = false;
    private AlertDialog mDialog;
    private Context mContext;
    private TextView mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.permission_activity);

        mHasPermission = PermissionUtils.hasCalendarPermissions(mContext);
        initTitleBar();
        initButton();
    }

    private void initButton() {
        mButton = findViewById(R.id.bottom_button);
        if (!mHasPermission) {
            mButton.setTextColor(getResources().getColor(R.color.white));
            mButton.setBackgroundResource(R.drawable.calendar_permission_btn_red);
            mButton.setText(R.string.to_be_authorized);
        } else {
            mButton.setTextColor(getResources().getColor(R.color.calendar_setting_selected_textcolor));
            mButton.setBackgroundResource(R.drawable.calendar_permission_btn);
            mButton.setText(R.string.permission_ok);
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    private void initTitleBar() {
        // Resolves the platform title view id by name at runtime; a result of 0 means no such id
        // exists, and the background tint is skipped.
        int resId = getResources().getIdentifier("vivo:id/bbk_titleview", null, null);
        if (resId > 0) {
            BbkTitleView mTitleBar = findViewById(resId);
            mTitleBar.setBackgroundResource(R.color.calendar_permission_title_bg);
        }

        setTitle(R.string.calendar_permissions);
        showTitleLeftButton();
        setTitleLeftButtonIcon(R.drawable.calendar_permission_title_backbtn);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onButtonClick() {
        if (!mHasPermission) {
            String[] permissions = {Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR};
            // Request code 1 must match the check in onRequestPermissionsResult, or the result is
            // ignored.
            ActivityCompat.requestPermissions(this, permissions,
                    1);
        } else {
            // Settings is opened first, then the broadcast asks the widget package to recheck
            // permissions, and this screen closes.
            openAppSettings();
            Intent intent = new Intent("com.vivo.widget.calendar.ACTION_PERMISSION_CHECK");
            // Restricting the intent to this package keeps the broadcast from reaching other apps.
            intent.setPackage("com.vivo.widget.calendar");
            mContext.getApplicationContext().sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids a
        // leaked window.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        CalendarLogger.info("CalendarPermissionActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 操作权限列表有值
        if (requestCode == 1 && grantResults.length > 0) {
            Resources res = getResources();
            // The first denied entry returns early. When every entry is granted, one broadcast is
            // sent and the activity finishes.
            for (int i = 0; i < grantResults.length; i++) {
                // 申请权限被拒绝
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    // The check uses WRITE_CALENDAR whichever entry was denied. A false result
                    // after a denial means the system will not show the prompt again, so the user
                    // is pointed to settings.
                    boolean isShow = ActivityCompat
                            .shouldShowRequestPermissionRationale(CalendarPermissionActivity.this,
                                    Manifest.permission.WRITE_CALENDAR);
                    if (!isShow) {
                        String mAppName = res.getString(R.string.app_name);
                        // The app name fills the placeholder in the permission_message string.
                        String message = String.format(res.getString(R.string.permission_message), mAppName);
                        showPermissionDialog(message);
                    } else {
                        finish();
                    }
                    return;
                }
            }
            // Reached only when no entry in grantResults was denied.
            Intent intent = new Intent("com.vivo.widget.calendar.ACTION_PERMISSION_CHECK");
            intent.setPackage("com.vivo.widget.calendar");
            mContext.getApplicationContext().sendBroadcast(intent);
            finish();
        }
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // NEW_TASK is needed to start settings as its own task, and CLEAR_TOP clears activities
        // above an existing settings instance in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Zero resource ids mean no custom enter or exit animation.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(mContext, 0, 0);
        // Forces the settings page onto the default display.
        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
        startActivity(intent, options.toBundle());
    }

    /**
     * 显示dialog
     */
    protected void showPermissionDialog(String message) {
        // The dialog cannot be cancelled with back or an outside touch, so the user must pick a
        // button; both buttons dismiss it and finish the activity.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.permission_cancel,
                        new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }))
                .setPositiveButton(R.string.permission,
                        new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Settings is started before finish so the launch uses this
                                // still-live activity.
                                openAppSettings();
                                finish();
                            }
                        })).create();
        mDialog.show();
    }
}
