package telrotia.eag.simba.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the paid and payment screens: their windows are kept out of screenshots, screen
 * recordings and the recent-apps preview.
 */
public class BaseSecureActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }
}
