/*
 * Shows a phrase above its translation in two PhraseTextViews, with a picture and a tinted
 * placeholder image stacked in the same slot, all positioned by hand in onLayout. setPhrase stores
 * the phrase and starts the picture load, setTranslation only fills the second text, and
 * setImageVisible chooses whether the picture or the placeholder shows. onLayout places nothing
 * until a phrase is stored and the size has changed.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.solrelia.common.decor.PhraseTextView;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ImageLoader;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.phrases.R;

public class PhrasePreviewView extends SizeChangeFrameLayout {
    private PhraseTextView primaryText;
    private PhraseTextView secondaryText;
    private ImageView pictureView;
    private ImageView emptyPictureView;

    /**
     * Null until setPhrase; onLayout and loadPicture both return early while it is null.
     */
    private Phrase phrase;

    public PhrasePreviewView(Context context){
        super(context);
        initViews();
    }

    public void setPhrase(Phrase phrase, LanguageType language){
        this.phrase = phrase;
        primaryText.setPhrase(phrase, language);
        loadPicture(phrase);
    }

    public void setTranslation(Phrase phrase, LanguageType language){
        secondaryText.setPhrase(phrase, language);
    }

    private void initViews(){
        setBackgroundColor(Color.WHITE);

        primaryText = new PhraseTextView(getContext(), 3, 5);
        primaryText.setTextColor(0xff414141);
        primaryText.setTypeface(AppFonts.primary);
        addView(primaryText);

        secondaryText = new PhraseTextView(getContext(), 4, 7);
        secondaryText.setTextColor(0xff515151);
        secondaryText.setTypeface(AppFonts.secondary);
        addView(secondaryText);

        pictureView = new ImageView(getContext());
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pictureView);

        emptyPictureView = new ImageView(getContext());
        emptyPictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // SRC_IN tints the placeholder drawable light grey, and it stays hidden until
        // setImageVisible(false).
        emptyPictureView.setColorFilter(0xffeeeeee, PorterDuff.Mode.SRC_IN);
        emptyPictureView.setImageResource(R.drawable.empty_picture);
        emptyPictureView.setVisibility(INVISIBLE);
        addView(emptyPictureView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        boolean sizeChanged = hasSizeChanged(changed, l, t, r, b);

        // Children are placed only on a size change, and the phrase check below comes after this
        // one.
        if(!sizeChanged){
            return;
        }

        final int w = r - l;
        final int h = b - t;

        if(phrase == null){
            return;
        }

        float density = DisplayUtils.getDensity();
        boolean tablet = DisplayUtils.isTablet();
        boolean portrait = DisplayUtils.isPortrait();

        // The margin is 10 dp on tablets and 5 dp otherwise. contentHeight is half the height, so
        // without a picture each text gets half, e.g. 400 px each for h = 800.
        final int margin = (int)(tablet ? 10 * density : 5 * density);
        final int contentHeight = (int)(h * 0.5);
        final int availableWidth = w - margin * 2;

        if(canShowPicture(phrase)) {
            if (portrait) {
                // Portrait: the picture takes 28% of the height less the margin, then the two
                // texts take 36% each. E.g. h = 1000 with margin 15: the picture is 265 px, and
                // the texts start at y = 265 and 625 and end at 985.
                int picHeight = (int) (h * 0.28 - margin);
                int primaryHeight = (int) (h * 0.36);

                ViewAnimations.placeView(pictureView, margin, margin, availableWidth, picHeight);
                ViewAnimations.placeView(emptyPictureView, margin, margin, availableWidth, picHeight);
                ViewAnimations.placeView(primaryText, margin, picHeight, availableWidth, primaryHeight);
                ViewAnimations.placeView(secondaryText, margin, picHeight + primaryHeight, availableWidth, primaryHeight);
            }
            else {
                // Landscape: the picture sits on the left at 40% of the inner width and full
                // height, with the texts stacked in the remaining 60%.
                int picWidth = (int) (availableWidth * 0.4);
                int phraseWidth = (int) (availableWidth * 0.6);

                ViewAnimations.placeView(pictureView, margin, 0, picWidth, h);
                ViewAnimations.placeView(emptyPictureView, margin, 0, picWidth, h);
                ViewAnimations.placeView(primaryText, margin + picWidth, 0, phraseWidth, contentHeight);
                ViewAnimations.placeView(secondaryText, margin + picWidth, contentHeight, phraseWidth, contentHeight);
            }
        }
        else{
            // Zero-size placement hides both pictures without touching their visibility.
            ViewAnimations.placeView(pictureView, 0, 0, 0, 0);
            ViewAnimations.placeView(emptyPictureView, 0, 0, 0, 0);
            ViewAnimations.placeView(primaryText, margin, 0, availableWidth, contentHeight);
            ViewAnimations.placeView(secondaryText, margin, contentHeight, availableWidth, contentHeight);
        }

        relayoutChildren();
    }

    private void loadPicture(Phrase phrase){
        if(!AppSettings.getInstance().isPicturesEnabled()){
            return;
        }

        // setPhrase assigns this.phrase before calling here, so both checks see the same phrase.
        if(this.phrase == null){
            return;
        }

        if(phrase == null){
            return;
        }

        ImageLoader.loadWordImage(phrase.getWordId(), pictureView);
    }

    private boolean canShowPicture(Phrase phrase){
        if(!AppSettings.getInstance().isPicturesEnabled()){
            return false;
        }

        boolean hasWord = false;
        return hasWord;
    }

    public void setImageVisible(boolean visible){
        // After this call exactly one of the picture and the placeholder is visible.
        pictureView.setVisibility(visible ? VISIBLE : INVISIBLE);
        emptyPictureView.setVisibility(visible ? INVISIBLE : VISIBLE);
    }
}
