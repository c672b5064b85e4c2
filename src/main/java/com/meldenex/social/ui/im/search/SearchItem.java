/*
 * Holds one row of the global search list. SearchResultAdapter picks the row type from which
 * fields are set, checking searchResult, then conversation, then titleRes, and treats an item with
 * none of them as a more row.
 */
package com.meldenex.social.ui.im.search;

import androidx.annotation.StringRes;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem;

public class SearchItem {
    public V2TIMMessageSearchResultItem searchResult;
    public V2TIMConversation conversation;

    @StringRes
    public Integer titleRes;

    @StringRes
    public Integer moreTextRes;
}
