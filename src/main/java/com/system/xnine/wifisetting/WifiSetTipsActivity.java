/*
 * Shows a tips screen whose only action is a next button that opens WifiSetActivity. No "isadd"
 * extra is passed, so that screen starts in add mode, with its finish button shown.
 */
package com.system.xnine.wifisetting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;

public class WifiSetTipsActivity extends BaseActivity{

    private Button vNext;

    public WifiSetTipsActivity(){
        super(R.layout.xnine_activity_device_setting_wifi_tips);
    }

    @Override
    protected void findViews() {
        vNext = findView(R.id.xnine_setting_wifi_tips_next);
    }

    @Override
    protected void setListeners() {
        vNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WifiSetTipsActivity.this, WifiSetActivity.class);
                startActivity(i);
            }
        });
    }
}
