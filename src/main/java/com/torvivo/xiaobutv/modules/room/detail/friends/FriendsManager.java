/*
 * Process-wide singleton holding the room's friend list and the current user's role. When
 * addFriend, setFriends, removeAt, removeByUid or markOffline changes the list, it re-sorts with
 * FriendComparator and then calls each registered FriendsChangeListener. updateVoiceStatus and
 * updateRole change state without notifying anyone. Adapters read items by position through
 * getFriend and getCount, so positions follow the sorted order. ensureList creates the list lazily
 * and reset drops it.
 */
package com.torvivo.xiaobutv.modules.room.detail.friends;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class FriendsManager {

    public interface FriendsChangeListener{
        void onFriendsChanged();
    }

    private static FriendsManager instance = new FriendsManager();
    /**
     * Null until ensureList runs and again after reset; getFriend, updateVoiceStatus, updateRole,
     * removeAt, removeByUid and markOffline do not call ensureList and expect the list to exist.
     */
    private List<FriendItem> friends;
    /**
     * A HashSet, so registering the same listener twice notifies it once.
     */
    private HashSet<FriendsChangeListener> observers = new HashSet<>();
    private static final String TAG = FriendsManager.class.getSimpleName();

    public int role = 0;  // 计算自身的角色

    private FriendsManager(){

    }

    public static FriendsManager getInstance(){
        return instance;
    }


    /**
     * Sets isVoiceIng on every item according to whether its uid is in voices. Observers are not
     * called, so callers post their own refresh, as FriendListAdapter.updateFriendNames does.
     */
    public void updateVoiceStatus(HashSet<String> voices) {
        Logger.debug(TAG, "compareVoiceing:" + voices.size());
        for(int i = 0; i < friends.size(); i++){
            FriendItem item = friends.get(i);
            if(voices.contains(item.uid)){
                item.isVoiceIng = true;
            }else{
                item.isVoiceIng = false;
            }
            friends.set(i, item);
        }
    }

    public List<FriendItem> addFriend(FriendItem item ) {
        ensureList();
        boolean isExist = false;
        int index = 0;
        // index tracks the position of the match so the updated item can be written back with set.
        for(FriendItem friendItem : friends) {
            if(!friendItem.uid.equals(item.uid)) {
                index++;
                continue;
            }
            isExist = true;
            // an existing offline friend comes back online
            if(friendItem.status == 0){
                friendItem.status = 1;
                friends.set(index, friendItem);
                notifyObservers();
            }
            break;
        }
        // A new uid is appended, and notifyObservers then re-sorts, so the item ends up placed by
        // status and role rather than at the end.
        if(!isExist) {
            friends.add(item);
            notifyObservers();
        }
        // Returns the shared list itself, so callers see later changes.
        return friends;
    }

    public FriendItem getFriend(int position){
        return friends.get(position);
    }

    public void addObserver(FriendsChangeListener listener){
        observers.add(listener);
    }

    public void removeObserver(FriendsChangeListener listener){
        observers.remove(listener);
    }

    private void notifyObservers(){
        // Sorting happens before the callbacks so listeners that bind by position see the new
        // order.
        Collections.sort(friends, new FriendComparator(this));
        for(FriendsChangeListener listener : observers){
            listener.onFriendsChanged();
        }
    }

    public void updateRole(String currentUid) {
        // The loop has no break, so if a uid occurs twice the last match wins; if nothing matches,
        // role keeps its previous value.
        for(FriendItem item : getInstance().friends){
            if(item.uid.equals(currentUid)){
                if(item.role == 1){
                    role = 1;
                }else{
                    role = 0;
                }
            }
        }
        Logger.debug(TAG, "role:" + role);
    }

    private void ensureList(){
        if(friends == null){
            // The synchronizedList wrapper synchronizes each single call on the list.
            friends = Collections.synchronizedList(new ArrayList<FriendItem>());
        }
    }

    public int getCount(){
        ensureList();
        return friends.size();
    }

    public void setFriends(LinkedList<FriendItem> datas) {
        ensureList();
        // An empty list takes the whole batch at once with one notification. Otherwise each item
        // is merged by uid through addFriend, which notifies once per new or returning item: with
        // two friends stored, a batch of three holding one new uid appends one item and notifies
        // once.
        if(getCount() == 0){
            friends.addAll(datas);
            notifyObservers();
        }else{
            for(FriendItem item : datas){
                addFriend(item);
            }
        }
    }

    public void removeAt(int position) {
        friends.remove(position);
        notifyObservers();
    }


    public void removeByUid(String uid) {
        int index = 0;
        for(FriendItem item : friends){
            if(item.uid.equals(uid)){
                // The loop breaks right after the removal, so the for-each iterator is never
                // advanced over the changed list.
                friends.remove(index);
                notifyObservers();
                break;
            }
            index ++;
        }
    }

    public void markOffline(String uid) {
        int index = 0;
        for(FriendItem item : friends){
            // Only an online item (status 1) is changed; an unknown uid or one already offline
            // changes nothing.
            if(item.uid.equals(uid) && item.status == 1){
                item.status = 0;
                friends.set(index, item);
                notifyObservers();
                break;
            }
            index ++;
        }
    }


    public void reset() {
        // The list is dropped rather than cleared, and the next ensureList call creates a new one;
        // observers stay registered.
        friends = null;
        role = 0;
    }

}
