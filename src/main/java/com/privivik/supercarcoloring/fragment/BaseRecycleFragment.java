/*
 * Base for list screens: after the parent inflates the layout, it looks up the list and the
 * pull-to-refresh view and registers itself as the refresh listener, and subclasses fill the list
 * and toggle it with showListView.
 */
package com.privivik.supercarcoloring.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privivik.supercarcoloring.R;

/**
 * A list fragment: the layout from getItemLayout must hold recycler_view and swipe_refresh.
 */
public class BaseRecycleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    protected void showListView(boolean show) {
        // GONE rather than INVISIBLE, so the hidden list takes no space in the layout.
        mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
