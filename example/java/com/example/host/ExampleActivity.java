package com.example.host;

import android.app.Activity;
import android.os.Bundle;

import com.obletia.log.ALog;
import com.obletia.sdk.ObleTia;

import pelvedor.sdk.PelveDorSettings;
import pelvedor.sdk.PelveDorTerms;

/**
 * The host app's one screen: sets up both SDKs as an integrating app would. The node address
 * may be given in the extras "node_host" and "node_port".
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelveDorSettings settings = new PelveDorSettings();
        if (getIntent().hasExtra("node_host")) {
            settings.host = getIntent().getStringExtra("node_host");
            settings.port = getIntent().getIntExtra("node_port", settings.port);
        }
        PelveDorTerms.show(this, "EXAMPLE-APP", settings, null);

        ObleTia.setApp(this);
        ObleTia.showPermissionDialog();
        ALog.send(this, "EXAMPLE_OPEN");
    }
}
