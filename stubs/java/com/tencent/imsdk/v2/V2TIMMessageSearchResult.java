// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.util.List;

/** Result of a local message search: one item per conversation with matches. */
public class V2TIMMessageSearchResult {
    private final int totalCount;
    private final List<V2TIMMessageSearchResultItem> items;

    V2TIMMessageSearchResult(int totalCount, List<V2TIMMessageSearchResultItem> items) {
        this.totalCount = totalCount;
        this.items = items;
    }

    /** Number of conversations with matches (all pages). */
    public int getTotalCount() {
        return totalCount;
    }

    public List<V2TIMMessageSearchResultItem> getMessageSearchResultItems() {
        return items;
    }

    @Override
    public String toString() {
        return "V2TIMMessageSearchResult{totalCount=" + totalCount + ", items=" + items.size() + "}";
    }
}
