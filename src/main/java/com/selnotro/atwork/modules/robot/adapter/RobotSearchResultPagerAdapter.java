/*
 * Pager adapter that shows one page of search results for each SearchContent category, with the
 * robot's email action on item clicks. initResultData must run first: it fills a category list and
 * a map from category to an initially empty result list, and those set the page count, order and
 * titles. Callers fill the lists returned by getSearchResultList and then call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that call rebuilds every
 * page. instantiateItem then either shows an empty-state image and text, or a vertical
 * RecyclerView backed by SearchResultListAdapter. Clicks in that list go either to
 * SendEmailRouteAction or to SearchHelper's common handler.
 */
package com.selnotro.atwork.modules.robot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.robot.route.SendEmailRouteAction;
import com.selnotro.atwork.modules.search.adapter.SearchResultListAdapter;
import com.selnotro.atwork.modules.search.component.SearchListItemView;
import com.selnotro.atwork.modules.search.listener.OnScrollListViewListener;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.util.SearchHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RobotSearchResultPagerAdapter extends PagerAdapter {

    /**
     * Insertion order matches mSearchContentList, but the count comes from this map, so duplicate
     * categories give fewer pages than list entries.
     */
    protected LinkedHashMap<SearchContent, List<ShowListItem>> mSearchResultMap = new LinkedHashMap<>();
    protected List<SearchContent> mSearchContentList = new ArrayList<>();

    private FragmentActivity mContext;
    private Fragment mFragment;
    private String mKey;
    private SelectToHandleAction mSelectToHandleAction;
    private boolean robotShow;
    private OnScrollListViewListener mOnScrollListViewListener;

    private SearchAction mSearchAction = SearchAction.DEFAULT;

    /**
     * When this is 1, pages and item clicks go through the email action instead of the common
     * search handler.
     */
    private int type = 0;

    public RobotSearchResultPagerAdapter(FragmentActivity context, Fragment fragment, boolean robotShowable){
        mContext = context;
        mFragment = fragment;
        robotShow = robotShowable;
    }

    /**
     * Appends to the current lists, so each call adds more categories. For example, with robotShow
     * false and input [A, B], the pages are SEARCH_ALL, A, B.
     */
    public void initResultData(SearchContent[] searchContentArray) {
        if(!robotShow){
            mSearchContentList.add(SearchContent.SEARCH_ALL);
            mSearchResultMap.put(SearchContent.SEARCH_ALL, new ArrayList<>());
        }

        for (SearchContent searchContent : searchContentArray) {
            mSearchContentList.add(searchContent);
            mSearchResultMap.put(searchContent, new ArrayList<>());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the parent check below passes and the view is added to the
        // container. The returned view is also the page key that isViewFromObject compares.
        View rootview = LayoutInflater.from(mContext).inflate(R.layout.item_pager_robot_search_result, null);

        if(rootview.getParent() == null) {
            container.addView(rootview);
        }

        RecyclerView contentListView = rootview.findViewById(R.id.rv_item_pager_search_result);
        ImageView noDataIv = rootview.findViewById(R.id.ivNullData);
        TextView noDataTv = rootview.findViewById(R.id.tvNullData);

        List<ShowListItem> showListContents = getSearchResultList(position);
        if(showListContents.isEmpty()){
            contentListView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.VISIBLE);
            // Empty pages return early, with no list adapter and no touch listener attached.
            return rootview;
        } else {
            contentListView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
            noDataTv.setVisibility(View.GONE);
        }

        // With exactly one result, the email action starts as soon as the page is built, on every
        // rebuild, using the item's pinyin title. A toast appears only when the callback reports
        // false.
        if(type == 1 && showListContents.size() == 1){
            SendEmailRouteAction action = new SendEmailRouteAction(showListContents.get(0).getTitlePinyin(), bool -> {

                if(!bool){
                    Toast.makeText(mContext,"此用户无邮箱",Toast.LENGTH_SHORT).show();
                }
            });

            action.action(mContext);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        SearchResultListAdapter adapter = new SearchResultListAdapter(mContext, mFragment, showListContents, robotShow);
        adapter.setKey(mKey);
        adapter.setSearchAction(mSearchAction);
        adapter.setOnMainHandleClickListener(new SearchResultListAdapter.OnMainHandleClickListener() {
            @Override
            public void onItemRefresh(SearchListItemView searchListItemView, int realPosition, ShowListItem showListItem) {

            }

            @Override
            public void onItemClick(int realPosition, ShowListItem showListItem) {
                // mKey and mSearchAction are read at click time, so the latest values set are
                // used.
                if(mContext != null){

                    if(type == 1){
                        // Unlike the single-result case, this path uses the plain title and shows
                        // a toast whatever the callback reports.
                        SendEmailRouteAction action = new SendEmailRouteAction(showListItem.getTitle(), bool -> {
                            if(!bool){
                                Toast.makeText(mContext,"此用户无邮箱",Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext,"未开放此功能",Toast.LENGTH_SHORT).show();
                            }
                        });

                        action.action(mContext);
                    }else{
                        SearchHelper.handleSearchResultCommonClick(mContext, mKey, showListItem, mSearchAction, mSelectToHandleAction);
                    }
                }
            }

            @Override
            public void onItemChildClick(int realPosition, int childPosition, ShowListItem showListItem) {

            }
        });

        contentListView.setLayoutManager(layoutManager);
        contentListView.setAdapter(adapter);

        // Returning false leaves the touch to the RecyclerView, so scrolling still works; the
        // listener is only told that scrolling started.
        contentListView.setOnTouchListener((v, event) -> {
            if(mOnScrollListViewListener != null) {
                mOnScrollListViewListener.onScroll();
            }

            return false;
        });

        return rootview;
    }

    @Override
    public int getCount() {
        return mSearchResultMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all pages
        // with the current lists, key and action.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try{
            // Any exception from the removal is printed and ignored, so paging continues.
            container.removeView((View)object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes the list, so it must be below the list size.
        SearchContent searchContent = mSearchContentList.get(position);
        return SearchHelper.getSearchContentTip(searchContent);
    }

    public List<ShowListItem> getSearchResultList(int position) {
        SearchContent searchContent = mSearchContentList.get(position);
        // Returns the list held in the map, so items added to it appear when the pages are
        // rebuilt.
        return mSearchResultMap.get(searchContent);
    }

    public View getTabView(Context context, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(  Context.LAYOUT_INFLATER_SERVICE );
        // Inflated with no parent, so the caller attaches it as a tab's custom view.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.tv_custom);
        tv.setText(getPageTitle(position));
        tv.setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text));
        return v;
    }

    public void setSearchAction(SearchAction searchAction) {
        // Passed to each list adapter when its page is built, so existing pages keep the old value
        // until they are rebuilt.
        mSearchAction = searchAction;
    }

    public void setKey(String key) {
        mKey = key;
    }

}
