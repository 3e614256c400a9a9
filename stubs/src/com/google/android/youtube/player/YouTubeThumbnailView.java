// Stand-in for the YouTube Android Player API's YouTubeThumbnailView (not served by the
// registries reached here): an ImageView that shows a grey placeholder thumbnail.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        this(context, null);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageDrawable(new ColorDrawable(0xFF9E9E9E));
    }
}
