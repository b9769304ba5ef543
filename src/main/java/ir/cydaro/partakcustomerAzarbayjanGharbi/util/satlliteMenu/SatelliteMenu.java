/*
 * Builds a bottom-left main button and a quarter circle of icon buttons around it. The menu's
 * click listener is kept in a field rather than set on the layout, and the main button calls it
 * after opening or closing the items. An item tap closes them and passes its id to the item
 * listener. The open flag and itemViews are the state that setOpen keeps in step.
 */
package ir.cydaro.partakcustomerAzarbayjanGharbi.util.satlliteMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A main button in the bottom corner with its items laid on a quarter circle around it. A tap on
 * the main button opens or closes the items and runs the menu's own click listener; a tap on an
 * item closes them and reports the item's id.
 */
public class SatelliteMenu extends FrameLayout {
    /**
     * Scaled by the screen density in addItems, so the items keep the same physical distance from
     * the main button on every screen.
     */
    private static final int RADIUS_DP = 110;
    private TextView mainButton;
    private List<View> itemViews = new ArrayList<>();
    private OnClickListener menuClickListener;
    private SateliteClickedListener itemClickedListener;
    private boolean open;

    public interface SateliteClickedListener {
        void eventOccured(int id);
    }

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so the main button is always child 0 and the items follow it in order.
        mainButton = button(Color.rgb(230, 81, 0));
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open);
                if (menuClickListener != null) menuClickListener.onClick(SatelliteMenu.this);
            }
        });
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    }

    public void setMainImage(int resource) {
        mainButton.setText(resource);
    }

    /**
     * Each call adds to the items already shown and loads the icon font again; new items start
     * hidden until the next opening.
     */
    public void addItems(List<SatelliteMenuItem> items) {
        Typeface iconFace = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final SatelliteMenuItem item = items.get(i);
            TextView view = button(Color.rgb(21, 101, 192));
            view.setTypeface(iconFace);
            view.setText(item.resource);
            view.setVisibility(GONE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(false);
                    if (itemClickedListener != null) itemClickedListener.eventOccured(item.id);
                }
            });
            // The angle spreads the items evenly from 0 to 90 degrees. With four items they sit at
            // 0, 30, 60 and 90 degrees, and a single item sits at 0 because of the max(1, ...).
            double angle = Math.PI / 2 * i / Math.max(1, items.size() - 1);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
            // The margins are measured from the bottom-left corner, so angle 0 lies along the
            // bottom and 90 degrees lies straight up. At density 2 the radius is 220 px, and 30
            // degrees gives a left margin of 190 and a bottom margin of 110.
            params.leftMargin = (int) (radius * Math.cos(angle));
            params.bottomMargin = (int) (radius * Math.sin(angle));
            itemViews.add(view);
            addView(view, params);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overridden so that a listener set on the menu runs only on taps of the main button,
        // after the items have toggled.
        menuClickListener = listener;
    }

    public void setOnItemClickedListener(SateliteClickedListener listener) {
        itemClickedListener = listener;
    }

    private TextView button(int color) {
        TextView button = new TextView(getContext());
        button.setBackgroundColor(color);
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 24, 24, 24);
        return button;
    }

    /**
     * Only visibility changes: hidden items are GONE, so they take no touches.
     */
    private void setOpen(boolean open) {
        this.open = open;
        for (View view : itemViews) view.setVisibility(open ? VISIBLE : GONE);
    }
}
