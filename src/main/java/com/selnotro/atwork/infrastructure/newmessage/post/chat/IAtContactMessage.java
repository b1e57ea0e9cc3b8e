package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;

import java.util.List;

/**
 * A message with a text part that may mention ("@") contacts.
 */
public interface IAtContactMessage {

    /**
     * The text part as typed.
     */
    String getContent();

    List<AtUser> atUserList();
}
