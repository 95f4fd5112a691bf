package com.cyvotia.app383984.history;

public final class HistoryEntry {

    public String url;
    public String title;
    public int viewId;

    /**
     * Equality and the hash use only url and ignore title and viewId, so two entries with the same
     * url are equal.
     */
    public final int hashCode() {
        return 31 + (url == null ? 0 : url.hashCode());
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        HistoryEntry other = (HistoryEntry) obj;
        if (url == null) {
            if (other.url != null) return false;
        } else if (!url.equals(other.url)) return false;
        return true;
    }
}
