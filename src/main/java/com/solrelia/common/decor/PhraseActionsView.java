/*
 * Shows a row of circular buttons that toggle a phrase's favourite and want-to-learn flags and
 * request its details screen. setPhrase must be called before any button is tapped, because the
 * click handlers read the phrase; it also picks the filled or outline icon for each flag. Each
 * toggle flips the flag on the phrase, swaps the icon, shows a short Snackbar and logs an
 * analytics event. The info button sends a local broadcast instead. Button geometry is computed
 * from the view's own size whenever onLayout sees that size change.
 */
package com.solrelia.common.decor;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class PhraseActionsView extends SizeChangeFrameLayout {
  private int baseColor;

  private CircleIconButton favouriteButton;
  private CircleIconButton learnButton;
  private CircleIconButton infoButton;
  /**
   * This is still true while initViews runs from the constructor, so the info button is always
   * created. setShowInfoButton later only hides or shows it.
   */
  private boolean showInfoButton = true;

  private Phrase phrase;

  public PhraseActionsView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    baseColor = 0xff9c7ed1;
    favouriteButton = new CircleIconButton(getContext(), 0xffbbbbbb);
    favouriteButton.setContentDescription(getContext().getString(R.string.Common_Favourite));
    favouriteButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleFavourite();
      }
    });
    addView(favouriteButton);

    learnButton = new CircleIconButton(getContext(), 0xffbbbbbb);
    learnButton.setContentDescription(getContext().getString(R.string.Common_Learn));
    learnButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleLearn();
      }
    });
    addView(learnButton);

    if (showInfoButton) {
      infoButton = new CircleIconButton(getContext(), 0xffbbbbbb);
      infoButton.setImageResource(R.drawable.ic_info_outline_black_36dp);
      infoButton.setContentDescription(getContext().getString(R.string.Common_Info));
      infoButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          openPhraseDetails();
        }
      });
      addView(infoButton);
    }
  }

  public void setShowInfoButton(boolean showInfoButton) {
    this.showInfoButton = showInfoButton;
    // GONE keeps the button as a child but hides it. The button width in onLayout also depends on
    // this flag, but it is only recomputed on the next size change.
    if (infoButton != null) infoButton.setVisibility(showInfoButton ? VISIBLE : GONE);
  }

  public void setBaseColor(int color) {
    baseColor = color;
  }

  public void setPhrase(Phrase phrase) {
    this.phrase = phrase;
    if (this.phrase != null) {
      setIsFavouriteImage(this.phrase.isFavourite());
      setWantToLearnImage(this.phrase.isWantToLearn());
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Geometry is recomputed only when hasSizeChanged reports a changed layout or a new size, not
    // on every layout pass.
    if (!hasSizeChanged(changed, l, t, r, b)) return;

    int w = r - l;
    int h = b - t;

    int h_padding = (int) (w * 0.02);
    int v_padding = (int) (h * 0.2);
    // Example for a 300 by 100 view: h_padding is 6, v_padding 20, button_w 95 and button_h 60.
    // The buttons therefore start at x 6, 101 and 196.
    int button_w = (int) ((w - 2 * h_padding) * 0.3333333);
    if (!showInfoButton) {
      button_w = (int) ((w - h_padding) * (1.0 / 2.0));
    }
    int button_h = (int) (h - 2 * v_padding);

    if (favouriteButton != null) {
      ViewAnimations.placeView(favouriteButton, h_padding, v_padding, button_w, button_h);
    }
    if (learnButton != null) {
      ViewAnimations.placeView(learnButton, h_padding + button_w, v_padding, button_w, button_h);
    }
    if (infoButton != null) {
      ViewAnimations.placeView(infoButton, h_padding + 2 * button_w, v_padding, button_w, button_h);
    }

    // Children are asked to lay out again on a later message, after this layout pass returns.
    relayoutChildren();
  }

  private void setIsFavouriteImage(boolean isFavourite) {
    if (isFavourite) {
      favouriteButton.setImageResource(R.drawable.ic_favorite_black_36dp);
    } else {
      favouriteButton.setImageResource(R.drawable.ic_favorite_border_black_36dp);
    }
  }

  private void setWantToLearnImage(boolean wantToLearn) {
    if (wantToLearn) {
      learnButton.setImageResource(R.drawable.ic_bookmark_black_36dp);
    } else {
      learnButton.setImageResource(R.drawable.ic_bookmark_border_black_36dp);
    }
  }

  private void toggleFavourite() {
    phrase.setFavourite(!phrase.isFavourite());
    setIsFavouriteImage(phrase.isFavourite());
    if (phrase.isFavourite()) {
      Snackbar.make(this, R.string.Common_AddedToFavourites, Snackbar.LENGTH_SHORT).show();
    } else {
      Snackbar.make(this, R.string.Common_RemovedFromFavourites, Snackbar.LENGTH_SHORT).show();
    }
    AnalyticsHelper.logEvent("phActions_favoriteBtn");
  }

  private void toggleLearn() {
    phrase.setWantToLearn(!phrase.isWantToLearn());
    setWantToLearnImage(phrase.isWantToLearn());
    if (phrase.isWantToLearn()) {
      Snackbar.make(this, R.string.Common_AddedToLearn, Snackbar.LENGTH_SHORT).show();
    } else {
      Snackbar.make(this, R.string.Common_RemovedFromLearn, Snackbar.LENGTH_SHORT).show();
    }
    AnalyticsHelper.logEvent("phActions_learnBtn");
  }

  private void openPhraseDetails() {
    // The action string, the DataId extra and a Type of 2 make up the message. Only receivers
    // registered with the same LocalBroadcastManager for this action receive it.
    Intent intent = new Intent("ShowPhraseDetails");
    intent.putExtra("DataId", phrase.getId());
    intent.putExtra("Type", 2);
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    AnalyticsHelper.logEvent("phActions_infoBtn");
  }
}
