/*
 * Attaches a new SectionListAdapter and the given click listener to the section_list view; each
 * call replaces the adapter kept in the static field.
 */
package com.cyvotia.app383984.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app383984.R;

public final class SectionListBinder {
    private static SectionListAdapter adapter;

    public static final void bind(Activity activity, SectionItemClickListener parent) {
        ListView listView = (ListView) activity.findViewById(R.id.section_list);
        adapter = new SectionListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(parent);
    }
}
