package com.zallera.athree.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counts whole seconds down and tells its listener when the count ends.
 */
public class CountDownTextView extends AppCompatTextView {

    public interface Listener {
        void onFinish();
    }

    private Listener listener;
    private int second;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            second--;
            if (second > 0) {
                setText(String.valueOf(second));
                postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSecond(String second) {
        setText(second);
    }

    /** Shows second, then one less each second; at the end the listener runs. */
    public void downSecond(int second) {
        removeCallbacks(tick);
        this.second = second;
        setText(String.valueOf(second));
        postDelayed(tick, 1000);
    }
}
