/*
 * A fragment that lists translation cards beneath a sort and filter bar. onCreateView stacks a
 * RecyclerView and a WordSelectionSortBar in a FrameLayout. The list is padded by the bar's
 * height, and a scroll listener slides the bar off screen and back. Tapping the bar or the search
 * action sends a local broadcast intent for another component to act on. onShow reads headerView
 * and recyclerView, so it needs onCreateView to have run. It refreshes the selection data, the
 * adapter and the bar, then restores the first visible position the adapter remembers.
 */
package com.solrelia.common.wordselection;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.activity.ScreenState;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class WordSelectionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private WordSelectionSortBar headerView;
    private TranslationCardAdapter adapter;

    public WordSelectionFragment() {
        // The adapter lives with the fragment rather than the view, so its remembered first
        // visible position is kept across view recreation.
        adapter = new TranslationCardAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.search_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        switch (itemId) {
            // Only the search action is handled here; every other item falls through to super.
            case R.id.action_search: {
                Intent intent = new Intent("ShowSearchFragment");
                android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headerView = new WordSelectionSortBar(getContext());
        int headerHeight = WordSelectionSortBar.getIntrinsicContentHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(layoutParams);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turning off clip-to-padding, together with top padding equal to the bar height, lets the
        // first item start below the bar while items can still scroll up underneath it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, headerHeight,0, 0);
        // Only the bottom offset is non-zero: 20 dp under each item, for example 40 px at density
        // 2. Left, right and top all use leftRightPadding, which stays 0, and int *= float
        // truncates.
        RecyclerView.ItemDecoration itemDecorator = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int leftRightPadding = 0;
                int bottomSpace = 20;

                float density = DisplayUtils.getDensity();
                leftRightPadding *= density;
                bottomSpace *= density;
                outRect.left = leftRightPadding;
                outRect.right = leftRightPadding;
                outRect.bottom = bottomSpace;
                outRect.top = leftRightPadding;
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast relies on the LinearLayoutManager installed above.
                int firstVisible = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                adapter.setFirstVisiblePosition(firstVisible);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Slide the header bar together with the list
                int headerHeight = WordSelectionSortBar.getIntrinsicContentHeight();
                // The header's y stays between -headerHeight (fully hidden) and 0 (fully shown).
                float scrollOffset = headerView.getY();

                // Downward scrolls raise the bar by dy and clamp it at -headerHeight; upward
                // scrolls lower it and clamp it at 0. For example, with a 112 px bar at y -100 and
                // dy 30, y becomes -130 and is clamped to -112. When dy is 0 the else branch runs
                // and subtracting 0 leaves y unchanged.
                if (dy > 0) {
                    if (scrollOffset < 0 && Math.abs(scrollOffset) >= headerHeight) return;

                    scrollOffset -= dy;
                    if (scrollOffset < -headerHeight) {
                        scrollOffset = -headerHeight;
                    }
                }
                else {
                    if (scrollOffset >= 0) return;

                    scrollOffset -= dy;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                }

                headerView.setY(scrollOffset);
            }
        });
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(0xFFEEEEEE);

        rootLayout.addView(recyclerView);
        // The header is added after the list so it draws on top of it.
        rootLayout.addView(headerView);

        return rootLayout;
    }

    @Override
    public void onShow() {

        TranslationSelection.getInstance().refreshIfSettingsChanged();

        adapter.notifyDataSetChanged();

        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Common_Phrases);
            actionBar.setSubtitle("");
        }

        headerView.refresh();

        // Clears the shared flag once this screen has refreshed its data.
        ScreenState.needsRefresh = false;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Scrolls back to the position captured by the scroll listener when scrolling last
            // stopped, with the item aligned to the top padding.
            layoutManager.scrollToPositionWithOffset(adapter.getFirstVisiblePosition(), 0);
        }

        AnalyticsHelper.logEvent("sc_PHWordSelFr");
    }

    private void openSettings() {

        Intent intent = new Intent("ShowWordSelectionSettings");
        // This broadcast uses the main activity instance as its context, whereas the search
        // broadcast uses the fragment's own context.
        android.support.v4.content.LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
    }
}
