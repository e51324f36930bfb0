package com.vivo.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the ROM's base activity with its title bar. The title bar's left button is the
 * action bar's home button, when the theme gives the activity an action bar.
 */
public class VivoBaseActivity extends Activity {
    private View.OnClickListener titleLeftButtonListener;

    public void showTitleLeftButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setTitleLeftButtonIcon(int resId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(resId);
        }
    }

    public void setTitleLeftButtonClickListener(View.OnClickListener listener) {
        titleLeftButtonListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && titleLeftButtonListener != null) {
            titleLeftButtonListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
