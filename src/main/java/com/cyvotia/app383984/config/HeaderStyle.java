package com.cyvotia.app383984.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app383984.R;

/**
 * Holds the header and row colors of the app and applies the title header to an activity.
 */
public final class HeaderStyle {
    /**
     * Stored only. applyTo shows the bundled R.drawable.header, and useHeaderImage alone decides
     * whether it is visible.
     */
    private String headerImageUrl;

    /**
     * These defaults apply until a config sets them; ConfigSource overwrites all five colours.
     */
    private int headerBgColor = Color.WHITE;
    private int sectionHeaderBgColor = Color.WHITE;
    private int headerTitleBgColor = Color.BLACK;
    private int rowDescColor = Color.BLACK;
    private int rowTitleColor = Color.BLACK;
    /**
     * ConfigSource sets this to rgb(r,g,b) text built from the row title colour.
     */
    private String colorString = "#000000";

    private boolean useHeaderImage = false;

    public final void setHeaderBgColor(int headerBgColor) {
        this.headerBgColor = headerBgColor;
    }

    public final void setSectionHeaderBgColor(int sectionHeaderBgColor) {
        this.sectionHeaderBgColor = sectionHeaderBgColor;
    }

    public final void setHeaderTitleBgColor(int headerTitleBgColor) {
        this.headerTitleBgColor = headerTitleBgColor;
    }

    public final int getRowDescColor() {
        return this.rowDescColor;
    }

    public final void setRowDescColor(int rowDescColor) {
        this.rowDescColor = rowDescColor;
    }

    public final int getRowTitleColor() {
        return this.rowTitleColor;
    }

    public final void setRowTitleColor(int rowTitleColor) {
        this.rowTitleColor = rowTitleColor;
    }

    public final String getColorString() {
        return this.colorString;
    }

    public final void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public final void setUseHeaderImage(boolean useHeaderImage) {
        this.useHeaderImage = useHeaderImage;
    }

    public final void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    /**
     * This method sets up the title {@link android.widget.TextView} or header image. In landscape mode
     * both are hidden and the window is made fullscreen.
     *
     * @param activity The activity that should have the new TextView
     * @param title    The String title that will be embedded into the TextView.
     */
    public final void applyTo(Activity activity, String title) {

        // Neither lookup is null checked, so the activity's layout must contain both titletext and
        // titleimage.
        TextView textView = (TextView) activity.findViewById(R.id.titletext);
        ImageView imageView = (ImageView) activity.findViewById(R.id.titleimage);

        if (activity.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

            Window w = activity.getWindow();
            // Landscape hides both header views and goes fullscreen. The portrait branch never
            // clears this flag.
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (useHeaderImage) {
                textView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.header);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
                // Only headerBgColor is applied here; the other colours are not used by this
                // method.
                textView.setBackgroundColor(this.headerBgColor);
            }

        }

    }
}
