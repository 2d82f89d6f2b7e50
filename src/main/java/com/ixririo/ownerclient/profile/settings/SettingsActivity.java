/*
 * Settings screen with three clickable rows: back closes it, the password row opens
 * UpdatePwdActivity, and logout clears the session through UserSession and restarts the app at
 * MaLiActivity as the only screen in its task.
 */
package com.ixririo.ownerclient.profile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.UserSession;

/**
 * 系统设置: change the password, or log out and go back to the main screen.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        TextView goBack = (TextView) findViewById(R.id.tv_go_back);
        goBack.setText(R.string.back_view_string);
        goBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.settings_title);
        findViewById(R.id.tv_settings_update_pwd).setOnClickListener(this);
        findViewById(R.id.tv_settings_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_settings_update_pwd:
                startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            case R.id.tv_settings_logout:
                // The session is cleared before the new screen starts, so MaLiActivity comes up
                // logged out.
                UserSession.logout(getApplicationContext());
                Intent i = new Intent(getBaseContext(), MaLiActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing back
                // cannot return to screens from the logged-in session.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // Finishes this screen too, although CLEAR_TASK already removes it.
                finish();
                break;
        }
    }
}
