/*
 * Shows the phrases of one unit: a thin progress bar on top, a scrolling list in the middle and a
 * player bar at the bottom. loadUnit looks up the unit named by an intent and hands its phrases to
 * the adapter. onShow later refreshes the list, passes the same phrases to the player and scrolls
 * to the selected item. When the player reports a phrase index, the list scrolls to that phrase
 * and selects it, so the player and the list stay in step.
 */
package com.solrelia.common.cards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.decor.PlayerView;
import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.details.Span;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Unit;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class PhraseListFragment extends BaseFragment {
	
	private RecyclerView recyclerView;
	private ProgressBarView progressBar;
	private PlayerView playerView;
	
	/**
	 * Null until loadUnit finds a unit, and set back to null when the id is unknown.
	 */
	private Unit unit = null;
	/**
	 * Created along with the fragment, so loadUnit can fill it before onCreateView has built the
	 * RecyclerView.
	 */
	private CardsAdapter adapter = new CardsAdapter();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		                       Bundle savedInstanceState) {
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		progressBar = new ProgressBarView(getContext());
		int progressBarHeight = (int)(5 * DisplayUtils.getDensity());
		LinearLayout.LayoutParams progressBarLP =
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, progressBarHeight);
		progressBar.setLayoutParams(progressBarLP);
		progressBar.setOrientation(ProgressBarView.Orientation.Horizontal);
		progressBar.setVariableColor(true);
		
		recyclerView = new RecyclerView(getContext());
		// Weight 1 on a MATCH_PARENT height lets the list fill the space between the fixed-height
		// progress bar and the player view.
		recyclerView.setLayoutParams(
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		recyclerView.setLayoutManager(
			new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		recyclerView.setBackgroundColor(0xFFEEEEEE);
		recyclerView.addItemDecoration(
			new DividerItemDecoration(
				getContext(),
				PhraseCard.getLeftDividerPadding(),
				1,
				0xFFBBBBBB));
		recyclerView.setItemAnimator(null); // disable animations on changes
		
		playerView = new PlayerView(getContext());
		// Weight 0 keeps the player at its intrinsic height.
		playerView.setLayoutParams(
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				PlayerView.getIntrinsicHeight(), 0));
		playerView.setPlayerEvent(new PlayerView.PlayerEvent() {
			@Override public void onPhraseIndex(int phraseIndex) {
				// The player's index is wrapped in a Span with 0 as its first value and mapped
				// through the adapter to a list position. That row is scrolled to the top edge
				// (offset 0) and then selected.
				Span s = new Span(0, phraseIndex);
				int position = adapter.toPosition(s);
				LinearLayoutManager lm =
					(LinearLayoutManager)recyclerView.getLayoutManager();
				lm.scrollToPositionWithOffset(position, 0);
				adapter.selectItem(s);
			}
		});
		
		mainLayout.addView(progressBar);
		mainLayout.addView(recyclerView);
		mainLayout.addView(playerView);
		
		return mainLayout;
	}
	
	public void loadUnit(Intent intent) {
		if (intent == null) {
			return;
		}
		// Reads the "UnitId" int extra, defaulting to -1 when it is absent, and looks the unit up.
		// A null intent changes nothing.
		int unitId = intent.getIntExtra("UnitId", -1);
		unit = UnitManager.getInstance().getUnit(unitId);
		if (unit != null) {
			adapter.setPhrases(unit.getPhrases());
			// The progress bar exists only after onCreateView has run, so it is skipped when
			// loadUnit runs first.
			if (progressBar != null) {
				progressBar.animateProgress(unit.getAverage(), 500);
			}
		} else {
			// An unknown id empties the list and resets the bar to 0 with no animation.
			adapter.setPhrases(null);
			if (progressBar != null) {
				progressBar.animateProgress(0, 0);
			}
		}
	}
	
	@Override
	public void onShow() {
		// Rebinds every row so the cards read the phrases' current values.
		adapter.notifyDataSetChanged();
		if (unit != null) {
			progressBar.animateProgress(unit.getAverage(), 500);
		}
		// The player gets the adapter's list and starts at the selected position, and the list
		// scrolls that same position to the top.
		playerView.setPhrases(adapter.getPhrases());
		playerView.setCurrentPhraseIndex(adapter.getSelectedPosition());
		LinearLayoutManager lm =
			(LinearLayoutManager)recyclerView.getLayoutManager();
		lm.scrollToPositionWithOffset(adapter.getSelectedPosition(), 0);
		
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		ActionBar bar = activity.getSupportActionBar();
		if (bar != null) {
			bar.setTitle(R.string.PhraseList_Title);
			// An empty subtitle replaces any subtitle already on the activity's action bar.
			bar.setSubtitle("");
		}
		AnalyticsHelper.logEvent("sc_PHPhraseListFr");
	}
	
	
}
