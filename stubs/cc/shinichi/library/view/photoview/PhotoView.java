// Small replacement for BigImageViewPager's PhotoView, which no registry serves: an ImageView that
// layouts can name.
package cc.shinichi.library.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
