/*
 * Builds the widget's permission button. It inflates view_button into itself and fits the VButton
 * label's size and line count to the system font level. A click starts AuthorizeDialogActivity
 * from a pool thread.
 */
package com.vivo.widget.calendar.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.originui.widget.button.VButton;
import com.vivo.widget.calendar.AuthorizeDialogActivity;
import com.vivo.widget.calendar.R;

import calendar.util.CalendarLogger;
import calendar.util.FontSizeUtils;
import calendar.util.ThreadPoolUtil;

@RemoteViews.RemoteView
public class PermissionButton extends FrameLayout {
    private static final String TAG = "PermissionButton";

    public PermissionButton(Context context) {
        this(context, null);
    }

    public PermissionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.view_button, this, true);
        VButton iconButton = findViewById(R.id.btn_permission);
        iconButton.setFollowFillet(false);
        iconButton.setFollowColor(false);
        TextView textView = iconButton.getButtonTextView();
        // The dimen is already in pixels and goes through resetFontSizeIfNeeded with 5 as the
        // level argument, the same argument ScaleAbleTextView passes as its maximum level.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.resetFontSizeIfNeeded(context, 5, context.getResources().getDimension(R.dimen.permission_button_text_size)));
        // Above font level 3 the label is held to one line.
        if (FontSizeUtils.getFontSizeLevel(context) > 3) {
            textView.setMaxLines(1);
        }
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                CalendarLogger.logVerbose(PermissionButton.TAG, "btn_permission.setOnClickListener");
                // The activity start runs on a ThreadPoolUtil worker, not on the UI thread.
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // A failed start is only logged at debug level and is never thrown out of
                        // the worker.
                        try {
                            Intent intent = new Intent(context, AuthorizeDialogActivity.class);
                            // setPackage keeps intent resolution inside this package.
                            intent.setPackage("com.vivo.widget.calendar");
                            // Needed when context is not an Activity, since such a context can
                            // start activities only in a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            CalendarLogger.logDebug(PermissionButton.TAG, "start AuthorizeDialogActivity error " + e);
                        }
                    }
                });
            }
        });
    }
}
