/*
 * Feeds a member grid or list of ShowListItem rows that ends with an add tile and, when the
 * operation type allows, a remove tile. Rows come from an internal copy of the list given to
 * setUserContactItemList. getCount asks canOperationType for a total based on the list size and,
 * with smallModel on, caps it at 15. getAddPosition and getRemovePosition derive the tile slots
 * from that count, and getItemViewType and getView use the same positions. Contact rows are
 * ChannelContactItemView instances refreshed with the shared remove flag and listener, and
 * removeClick toggles that flag for every row.
 */
package com.selnotro.atwork.modules.channel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.channel.component.ChannelContactItemView;
import com.selnotro.atwork.modules.channel.ui.fragment.NewChannelFragment;
import com.selnotro.atwork.modules.chat.adapter.CanOperationType;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelUserListBaseAdapter extends BaseAdapter {

    /**
     * While true, getCount never reports more than 15 slots.
     */
    private boolean smallModel = true;
    private Activity activity;
    private List<ShowListItem> userContactItemList;
    /**
     * The add and remove tiles are built once and returned at their slots on every getView call,
     * ignoring the recycled itemView.
     */
    private View addView;
    private View removeView;
    private CanOperationType canOperationType;
    public NewChannelFragment.AddOrRemoveListener addOrRemoveListener;
    /**
     * Shared delete mode: when true, every refreshed contact row shows its remove badge.
     */
    private boolean remove;
    private int smallCount = 0;

    public ChannelUserListBaseAdapter(Activity activity, CanOperationType canOperationType, NewChannelFragment.AddOrRemoveListener addOrRemoveListener) {
        this.activity = activity;
        this.userContactItemList = new ArrayList<>();
        this.canOperationType = canOperationType;
        this.addOrRemoveListener = addOrRemoveListener;

    }

    public void removeClick() {
        // Flips delete mode; notifyDataSetChanged makes the list call getView again, so each
        // visible row is refreshed with the new flag.
        remove = !remove;
        notifyDataSetChanged();
    }

    public void setUserContactItemList(CanOperationType canOperationType, List<? extends ShowListItem> userContactItemList, List<DiscussionMember> memberList) {
        // The type is stored before the list refresh, so getCount and the tile positions already
        // use it when the data-changed notice goes out.
        this.canOperationType = canOperationType;
        setUserContactItemList(userContactItemList);
    }

    public void setUserContactItemList(CanOperationType canOperationType, List<? extends ShowListItem> userContactItemList) {
        setUserContactItemList(canOperationType, userContactItemList, null);
    }


    public void setUserContactItemList(List<? extends ShowListItem> userContactItemList) {
        // Clear then addAll copies the caller's elements, so later changes to the caller's list
        // itself do not alter the adapter until this is called again.
        this.userContactItemList.clear();
        this.userContactItemList.addAll(userContactItemList);
        notifyDataSetChanged();
    }


    private View getAddView() {
        if (null == addView) {
            DisplayInfo displayInfo = new DisplayInfo();
            displayInfo.setIconRes(R.mipmap.icon_add_discussion_member);
            displayInfo.setIconfontCornerRadius(18);
            displayInfo.setIconfontPaddingPx(DensityUtil.dip2px(16));
            addView = getAddOrRemoveView(displayInfo);
        }

        return addView;
    }

    private View getRemoveView() {
        if (null == removeView) {
            DisplayInfo displayInfo = new DisplayInfo();
            displayInfo.setIconRes(R.mipmap.icon_remove_discussion_member);
            displayInfo.setIconfontCornerRadius(18);
            displayInfo.setIconfontPaddingPx(DensityUtil.dip2px(16));
            removeView = getAddOrRemoveView(displayInfo);
        }

        return removeView;
    }


    private View getAddOrRemoveView(DisplayInfo displayInfo) {
        // Inflated with a null parent because the view is cached and handed back as is. The name
        // is made INVISIBLE rather than GONE, so the tile keeps the text's layout space, and the
        // remove badge is hidden.
        View view = activity.getLayoutInflater().inflate(R.layout.chat_info_user_list, null);
        ImageView ivAvatar = view.findViewById(R.id.user_list_avatar);
        TextView tvName = view.findViewById(R.id.user_list_name);
        View viewRemove = view.findViewById(R.id.user_remove);

        viewRemove.setVisibility(View.GONE);
        ImageDisplayHelper.displayImage(ivAvatar, displayInfo);
        tvName.setVisibility(View.INVISIBLE);

        return view;

    }


    @Override
    public int getCount() {

        if (smallModel) {

            // Example: with smallModel true, if getCount(size) returns 20, the adapter reports 15;
            // with CanAddAndRemove the add tile then sits at 13 and the remove tile at 14.
            if (canOperationType.getCount(userContactItemList.size()) < 15) {
                return canOperationType.getCount(userContactItemList.size());
            }
            return 15;

        }
        return canOperationType.getCount(userContactItemList.size());
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the contact list return null rather than throwing.
        if (position >= 0 && position < userContactItemList.size()) {
            return userContactItemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is the add tile, 1 the remove tile and 2 a contact row. The checks mirror
        // getView, so recycling by type keeps tile views out of contact slots.
        int addPosition = getAddPosition();
        int removePosition = getRemovePosition();
        if (canOperationType == CanOperationType.CanAddAndRemove) {
            if (position == addPosition) {
                return 0;
            }
            if (position == removePosition) {
                return 1;
            }

        } else if (canOperationType == CanOperationType.OnlyCanAdd) {
            if (position == addPosition) {
                return 0;
            }

        }

        return 2;

    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        int addPosition = getAddPosition();
        int removePosition = getRemovePosition();

        if (canOperationType == CanOperationType.CanAddAndRemove) {
            if (position == addPosition) {
                return getAddView();
            }
            if (position == removePosition) {
                return getRemoveView();
            }

        } else if (canOperationType == CanOperationType.OnlyCanAdd) {
            if (position == addPosition) {
                return getAddView();
            }

        }

        // A fresh row is made when no view is passed in; tile positions have already returned
        // above, so only contact-row views reach the cast below.
        if (null == itemView) {
            itemView = new ChannelContactItemView(activity);
        }


        // Slots that are neither a tile nor inside the list are returned without being refreshed.
        if (position >= 0 && position < userContactItemList.size()) {
            ShowListItem showContact = userContactItemList.get(position);
            ChannelContactItemView chatDeleteContactItemView = ((ChannelContactItemView) itemView);
            chatDeleteContactItemView.refreshView(showContact, remove, null);
            chatDeleteContactItemView.setAddOrRemoveListener(addOrRemoveListener);
        }


        return itemView;
    }

    /**
     * The remove tile is always the last slot.
     */
    public int getRemovePosition() {
        return getCount() - 1;
    }

    public int getAddPosition() {
        int count = getCount();
        // Example: with a count of 6, the add tile is at 4 for CanAddAndRemove and at 5 for any
        // other type.
        if (canOperationType == CanOperationType.CanAddAndRemove) {
            return count - 2;
        } else {
            return count - 1;
        }

    }


}
