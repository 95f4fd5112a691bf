/*
 * List adapter that shows each configured module as a row with its name and an icon read from the
 * app's assets. The module list is copied once in the constructor, so later configuration changes
 * are not seen, and getItemId returns the position itself.
 */
package com.cyvotia.app383984.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.config.AppInfo;
import com.cyvotia.app383984.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionListAdapter extends BaseAdapter {
    private Activity activity;
    private List<AppInfo> items;
    private LayoutInflater inflater;


    public SectionListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = new ArrayList<AppInfo>(AppManager.getInstance().getConfigService().getConfig().getModules().values());
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {

        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * A new row is inflated from section_entry and its holder is stored in the tag. A recycled row
     * reuses the holder found there instead of looking its views up again.
     */
    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder;
        if (convert == null) {
            convert = inflater.inflate(R.layout.section_entry, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)convert.findViewById(R.id.sectionIcon);
            holder.title = (TextView)convert.findViewById(R.id.sectionName);
            convert.setTag(holder);

        } else {
            holder = (ViewHolder)convert.getTag();
        }

        AppInfo info = this.items.get(position);
        holder.title.setText(info.getName());
        InputStream inputStream = null;
        try {
            // The icon is read from assets under tabbar_images/ and decoded on every bind. A null
            // url clears the icon a recycled row may still show.
            if (info.getIconUrl() != null) {
                String drawableUrl = "tabbar_images/" + info.getIconUrl();
                // If the asset cannot be opened, the IOException is reported and setImageBitmap is
                // skipped, so a recycled row keeps its previous icon.
                inputStream = this.activity.getAssets().open(drawableUrl);
                // decodeStream returns null for unreadable data, which leaves the icon empty.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageBitmap(null);
            }
        }
        catch (IOException e) { ErrorReporter.reportException(e); }
        finally {
            // The stream is closed on every path, and a failure to close is reported, not thrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.reportException(e);
                }
            }
        }
        convert.setTag(holder);

        return convert;
    }
}
