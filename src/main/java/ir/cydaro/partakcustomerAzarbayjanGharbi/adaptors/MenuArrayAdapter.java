/*
 * Shows each menu string as a menu_item row with the BYekan font from the app's assets. The font
 * is loaded once when the adapter is built and applied to every row the list asks for.
 */
package ir.cydaro.partakcustomerAzarbayjanGharbi.adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.cydaro.partakcustomerAzarbayjanGharbi.R;

/**
 * The drawer's rows: one menu_item row per entry, in the BYekan font.
 */
public class MenuArrayAdapter extends ArrayAdapter<String> {
    /**
     * Shared by every row this adapter returns, so the asset file is read only once per adapter.
     */
    private Typeface typeFace;

    public MenuArrayAdapter(Context context, String[] values) {
        super(context, R.layout.menu_item, values);
        typeFace = Typeface.createFromAsset(context.getAssets(), "BYekan.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates menu_item or refills the recycled convertView, and the cast needs
        // that layout's root to be a TextView; the font is set again on each call because recycled
        // rows pass back through here.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(typeFace);
        return row;
    }
}
