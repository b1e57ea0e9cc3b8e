package com.selnotro.atwork.modules.group.listener;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.util.List;

/** Hears contacts being picked or dropped on a contact picking screen. */
public interface SelectedChangedListener {

    void selectContact(ShowListItem contact);

    void selectContactList(List<? extends ShowListItem> contactList);

    void unSelectedContact(ShowListItem contact);

    void unSelectedContactList(List<? extends ShowListItem> contactList);
}
