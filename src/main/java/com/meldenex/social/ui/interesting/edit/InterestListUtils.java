/*
 * Finds or removes interests in a list by name, compared with StringUtil.isEqual, acting on the
 * first match only.
 */
package com.meldenex.social.ui.interesting.edit;

import com.meldenex.social.model.IconTag;
import com.meldenex.social.util.StringUtil;

import java.util.List;

public final class InterestListUtils {
    public static int indexOf(List<IconTag> list, IconTag item) {
        // A null list or item gives -1 rather than an exception.
        if (list == null || item == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (StringUtil.isEqual(list.get(i).mName, item.mName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes at most one entry; a null list or item, or no name match, leaves the list unchanged.
     */
    public static void removeItem(List<IconTag> list, IconTag item) {
        if (list == null || item == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (StringUtil.isEqual(list.get(i).mName, item.mName)) {
                list.remove(i);
                return;
            }
        }
    }
}
