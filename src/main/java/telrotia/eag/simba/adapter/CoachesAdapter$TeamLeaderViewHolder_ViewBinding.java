/*
 * Wires a CoachesAdapter.TeamLeaderViewHolder to the five views of its row and later releases
 * them. ButterKnife.bind in the holder's constructor reaches this class through the holder's class
 * name and runs this constructor before any field is read.
 */
package telrotia.eag.simba.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import telrotia.eag.simba.R;

public class CoachesAdapter$TeamLeaderViewHolder_ViewBinding<T extends CoachesAdapter.TeamLeaderViewHolder>
        implements Unbinder
{
    /**
     * Holds the bound holder until unbind, which sets it to null to record that the bindings are
     * cleared.
     */
    protected T target;

    public CoachesAdapter$TeamLeaderViewHolder_ViewBinding(
            T target, View view)
    {
        this.target = target;

        // Each lookup finds the child by id under the row view and casts it to the given class;
        // the quoted text names the field in the exception thrown when the view is missing.
        target.layroot = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.layroot, "field \'layroot\'",
                LinearLayout.class);
        target.flRoot = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.flRoot, "field \'flRoot\'", FrameLayout.class);
        target.ivPhoto = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ivPhoto, "field \'ivPhoto\'", ImageView.class);
        target.txt_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.txt_name, "field \'txt_name\'", TextView.class);
        target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.progressBar,
                "field \'progressBar\'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layroot = null;
        target.flRoot = null;
        target.ivPhoto = null;
        target.txt_name = null;
        target.progressBar = null;

        this.target = null;
    }
}
