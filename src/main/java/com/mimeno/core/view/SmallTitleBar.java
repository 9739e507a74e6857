/*
 * A horizontal bar with a back icon, a title and a close icon, built in code. init must run before
 * apply: it clears any children, creates the three views and wires the back icon to the listener.
 * The setters only record values, and apply copies them onto the views in one pass.
 */
package com.mimeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.core.util.ResUtils;

/**
 * A page's title with a back button. Set it up with the setters, then apply().
 */
public class SmallTitleBar extends LinearLayout {

    public interface Listener {
        void onBack();
    }

    private ImageView backView;
    private ImageView closeView;
    private TextView titleView;
    private boolean backVisible;
    private boolean closeVisible;
    private String backIcon;
    private String title;

    public SmallTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, final Listener listener) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        closeView = new ImageView(context);
        addView(backView);
        // Width 0 with weight 1 gives the title all the space between the two icons, so its
        // centred text sits in the middle of that gap.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeView);
    }

    public SmallTitleBar setBackVisible(boolean visible) {
        backVisible = visible;
        return this;
    }

    public SmallTitleBar setBackIcon(String name) {
        backIcon = name;
        return this;
    }

    public SmallTitleBar setTitle(String title) {
        this.title = title;
        return this;
    }

    public SmallTitleBar setCloseVisible(boolean visible) {
        closeVisible = visible;
        return this;
    }

    public void apply() {
        // A false flag gives GONE, so a hidden icon frees its space for the title.
        ResUtils.setVisible(backView, backVisible);
        ResUtils.setVisible(closeView, closeVisible);
        // With no icon name set, the back view keeps whatever image it already has.
        if (backIcon != null) {
            backView.setImageResource(ResUtils.getDrawableId(getContext(), backIcon));
        }
        titleView.setText(title);
    }
}
