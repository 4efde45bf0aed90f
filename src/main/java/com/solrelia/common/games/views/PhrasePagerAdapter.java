/*
 * Supplies ViewPager pages for a unit's phrases, building a PhraseItemView for each position when
 * the pager asks and removing it when the pager lets it go. Each page view is also the key object
 * returned to the pager, so isViewFromObject matches them by identity.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.decor.PhraseItemView;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;

public class PhrasePagerAdapter extends PagerAdapter {

    private Context context = null;
    private Unit phrases = null;

    public PhrasePagerAdapter(Context context) {
        this.context = context;
    }

    public void setPhrases(Unit phrases) {
        this.phrases = phrases;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Assumes setPhrases has been called; the pager only asks for positions below getCount.
        Phrase phrase = phrases.getPhrases().get(position);

        PhraseItemView view = new PhraseItemView(context);
        view.setPhrase(phrase);

        container.addView(view);
        return view;
    }

    // Removes the page view created in instantiateItem.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns zero when no unit is set or its list is null, so the pager shows no pages before
        // phrases are loaded.
        return (phrases == null || phrases.getPhrases() == null) ? 0 : phrases.getPhrases().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
