/*
 * A dialog built in code: a centred title above two equal-width buttons, whose clicks go to one
 * listener along with the dialog itself.
 */
package com.zallera.athree.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with the buttons 是 and 否.
 */
public class PicEditorDialog extends Dialog {

    public interface OnClickBtnListener {
        void onTrueClick(Dialog dialog);

        void onFalseClick(Dialog dialog);
    }

    private final TextView title;
    private OnClickBtnListener listener;

    public PicEditorDialog(Context context) {
        super(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        // Padding is in pixels, not dp.
        title.setPadding(48, 48, 48, 24);
        Button yes = new Button(context);
        yes.setText("是");
        // The button does not close the dialog; the listener receives it and must dismiss it. A
        // listener must be set before any click, or this throws NullPointerException.
        yes.setOnClickListener(v -> listener.onTrueClick(this));
        Button no = new Button(context);
        no.setText("否");
        no.setOnClickListener(v -> listener.onFalseClick(this));
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 each splits the row evenly, with 否 on the left and 是 on the right.
        buttons.addView(no, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(yes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Setters return this so that calls chain before show().
     */
    public PicEditorDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PicEditorDialog setOnClickBtnListener(OnClickBtnListener listener) {
        this.listener = listener;
        return this;
    }
}
