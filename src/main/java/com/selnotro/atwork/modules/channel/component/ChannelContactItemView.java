/*
 * Draws one member row. It inflates the shared user-list layout into itself and shows the avatar
 * and name of the bound ShowListItem, plus, when asked, a remove badge, an online-status icon and
 * an admin or owner label. refreshView binds data each time the row is reused. The remove badge's
 * click handler reports whichever item was bound last to the AddOrRemoveListener set by the owner.
 */
package com.selnotro.atwork.modules.channel.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.modules.channel.ui.fragment.NewChannelFragment;
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil;
import com.w6s.W6sKt;

public class ChannelContactItemView extends RelativeLayout {

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTextViewRole;
    private View mViewRemove;
    private ShowListItem mShowContact;
    private NewChannelFragment.AddOrRemoveListener addOrRemoveListener;
  

    public ChannelContactItemView(Context context) {
        super(context);

        // initView must run first, since registerListener attaches to mViewRemove, which initView
        // assigns.
        initView();
        registerListener();
    }

    private void registerListener() {
        mViewRemove.setOnClickListener(v -> {
            // A click is dropped when CommonUtil.isFastTrigger(1000) returns true, and it also
            // does nothing when no listener is set.
            if (CommonUtil.isFastTrigger(1000)) return;
            if (null != addOrRemoveListener) {
                addOrRemoveListener.removeUser(mShowContact);
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout as children of this RelativeLayout, and
        // inflate returns the root itself.
        View itemView = inflater.inflate(R.layout.chat_info_user_list, this);


        mIvAvatar = itemView.findViewById(R.id.user_list_avatar);
        mTvName = itemView.findViewById(R.id.user_list_name);
        mViewRemove = itemView.findViewById(R.id.user_remove);
        mTextViewRole = itemView.findViewById(R.id.tv_user_role);
    }


    public void refreshView(ShowListItem showContact, boolean isRemove, DiscussionMember discussionMember) {
        // Stored so the remove click reports the item bound now, not one from an earlier use of
        // this recycled row.
        mShowContact = showContact;
        if (isRemove) {
            mViewRemove.setVisibility(VISIBLE);

        } else {
            mViewRemove.setVisibility(GONE);

        }
        ContactInfoViewUtil.handleSetDisplayShowItemContactInfo(mIvAvatar, mTvName, mShowContact, true, false);
        // Only User items get the 4-em name width.
        if (mShowContact instanceof User) {
            mTvName.setEms(4);
        }
        mTvName.setVisibility(VISIBLE);

        // With a member given, the name gets a leading online-status drawable that OnlineManager
        // picks for that member's user id.
        if (discussionMember != null) {
            int onlineRes = OnlineManager.getInstance().getOnlineStatusShowRes(discussionMember.userId);
            Drawable onlineStatusDrawable = ContextCompat.getDrawable(W6sKt.getCtxApp(), onlineRes);
            mTvName.setCompoundDrawablesRelativeWithIntrinsicBounds(onlineStatusDrawable, null, null, null);

        }
        /**
         * 是否群主或者管理员
         */
        if (null != discussionMember && null != discussionMember.role) {
            // Only the admin and owner roles show a label; any other role, or a missing member or
            // role, hides it.
            switch (discussionMember.role) {
                case admin:
                    mTextViewRole.setVisibility(VISIBLE);
                    mTextViewRole.setText(R.string.discussion_chat_admin);
                    break;
                case owner:
                    mTextViewRole.setVisibility(VISIBLE);
                    mTextViewRole.setText(R.string.discussion_chat_owner);
                    break;
                default:
                    mTextViewRole.setVisibility(GONE);
                    break;
            }

        } else {
            mTextViewRole.setVisibility(GONE);
        }
    }

    public NewChannelFragment.AddOrRemoveListener getAddOrRemoveListener() {
        return addOrRemoveListener;
    }

    public void setAddOrRemoveListener(NewChannelFragment.AddOrRemoveListener addOrRemoveListener) {
        this.addOrRemoveListener = addOrRemoveListener;
    }
}
