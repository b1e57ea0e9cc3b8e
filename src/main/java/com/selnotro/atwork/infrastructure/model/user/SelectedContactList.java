package com.selnotro.atwork.infrastructure.model.user;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts picked on a selection screen, handed back to the screen that opened it (too many
 * to pass in an intent).
 */
public final class SelectedContactList {

    private static final List<ShowListItem> sContactList = new ArrayList<>();

    private SelectedContactList() {
    }

    public static synchronized List<ShowListItem> getContactList() {
        return new ArrayList<>(sContactList);
    }

    public static synchronized void setContactList(List<? extends ShowListItem> contactList) {
        sContactList.clear();
        if (contactList != null) {
            sContactList.addAll(contactList);
        }
    }

    public static synchronized void clear() {
        sContactList.clear();
    }
}
