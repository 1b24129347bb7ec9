/*
 * Orders friend items for sorting: higher status first, and among equal status, higher role first.
 * FriendsManager sorts its list with it before notifying observers; the stored manager reference
 * is not read by the comparison.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends;

import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import java.util.Comparator;

class FriendComparator implements Comparator {
    final FriendsManager manager;

    FriendComparator(FriendsManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        FriendItem first = (FriendItem) o1;
        FriendItem second = (FriendItem) o2;
        return compareFriends(first, second);
    }

    /**
     * Subtracting first from second gives descending order: if second has status 1 and first has
     * 0, the result is 1 - 0 = 1, so the online item sorts ahead.
     */
    public int compareFriends(FriendItem first, FriendItem second) {
        int result = 0;
        if(second.status == first.status) {
            result = second.role - first.role;
        } else {
            result =  second.status - first.status;
        }
        return result;
    }
}
