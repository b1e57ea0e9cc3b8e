package com.selnotro.atwork.component.recyclerview.loadmore;

/**
 * The load-more row of the app's list adapter under its older package.
 */
public abstract class LoadMoreView extends com.velbevan.workplus.ui.component.recyclerview.loadmore.LoadMoreView {
}
