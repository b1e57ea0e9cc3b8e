package com.selnotro.atwork.modules.discussion.model

/**
 * A row of a discussion member list (a title, a member, or the add / remove button).
 */
interface IDiscussionMemberItemDisplay
