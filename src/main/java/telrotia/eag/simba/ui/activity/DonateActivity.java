/*
 * Shows the donation terms as formatted HTML and a button that copies a donation reference string
 * to the clipboard and confirms it in a snackbar. Back presses slide the content off the bottom of
 * the screen before the activity finishes, and the inherited menu is shown with its refresh item
 * hidden.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.CommonUtils;

public class DonateActivity extends BaseToolbarActivity {

    @BindView(R.id.contentRoot)
    CoordinatorLayout contentRoot;

    @BindView(R.id.txt_content)
    TextView txt;

    @BindView(R.id.copy_account)
    Button btn;

    @BindView(R.id.toolbar)
    Toolbar myToolbar;

    /**
     * Y position the caller passes under "arg_drawing_start_location"; 0 when the extra is absent.
     */
    private int drawingStartLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donate);

        Intent i = getIntent();
        drawingStartLocation = i.getIntExtra("arg_drawing_start_location", 0);

        setBackIcon();
        txt.setText(CommonUtils.fromHtml(getString(R.string.donate_terms)));

        // Copies the donation reference to the clipboard and confirms it
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.copy_txt), getString(R.string.copy_reference));
                clipboard.setPrimaryClip(clip);
                // The copied reference is inserted into the successfully_copied format string to
                // build the message.
                showSnackbar(contentRoot, String.format(getString(R.string.successfully_copied), getString(R.string.copy_reference)));
            }
        });

    }

    @Override
    public void onBackPressed() {
        ViewCompat.setElevation(getToolbar(), 0);
        contentRoot.animate()
                .translationY(DisplayUtils.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The activity finishes only after the 200 ms slide ends, and the zero
                        // transition that follows stops a second, default exit animation.
                        DonateActivity.super.onBackPressed();
                        DonateActivity.this.overridePendingTransition(0, 0);
                    }
                })
                .start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The base class builds the menu first, and its refresh item is then hidden; returning
        // true shows the menu.
        super.onCreateOptionsMenu(menu);
        getRefreshMenuItem().setVisible(false);

        return true;
    }
}
