/*
 * Declares what a list row reads from any item it shows: titles, avatar, ids, status, phone,
 * online state and info, plus a selection flag read by isSelect and set by select; items are
 * Parcelable.
 */
package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcelable;

/**
 * An item shown in contact-style lists (users, employees, sessions, discussions, members...).
 */
public interface ShowListItem extends Parcelable {

    String getTitle();

    String getTitlePinyin();

    String getTitleI18n(Context context);

    String getParticipantTitle();

    String getAvatar();

    String getId();

    String getBizId();

    String getDomainId();

    String getStatus();

    boolean isSelect();

    void select(boolean isSelect);

    String getPhone();

    boolean isOnline();

    String getInfo();
}
