/*
 * Keeps a bounded back stack of pages. push makes a new entry current and stacks the previous one.
 * pop restores the newest stacked entry as current.
 */
package com.cyvotia.app383984.history;

import java.util.Stack;

public final class NavigationHistory {

    private int capacity;
    private HistoryEntry current;
    private final HistoryEntry spare;
    private Stack stack;

    public NavigationHistory() {
        capacity = 10;
        spare = new HistoryEntry();
        stack = new Stack();
    }

    public final HistoryEntry push(String url, String title, int viewId) {
        // Oldest entries go first. With capacity 10, a current entry and 9 stacked, one is
        // dropped; after the push, 9 stacked plus the new current make 10.
        while (stack.size() + (current == null ? 0 : 1) >= capacity) {
            stack.remove(stack.firstElement());
        }

        HistoryEntry next = new HistoryEntry();
        next.url = url;
        next.viewId = viewId;
        next.title = title;

        if (current != null) stack.add(current);
        current = next;

        return next;
    }

    public final HistoryEntry pop() {
        // With nothing stacked, pop returns null and leaves current as it is.
        if (stack.size() == 0) return null;

        current = (HistoryEntry) stack.pop();
        return current;
    }
}
