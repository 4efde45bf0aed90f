/*
 * Builds the purchase screen in code: a title, a detail text, a buy button and a status line. The
 * shown state comes from BillingManager. After a successful store call, the purchases are read
 * again through PurchaseChecker and showState hides the button and shows the purchased text; a
 * failed call only sets the status line.
 */
package com.solrelia.common.billing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

// The purchase screen: offers the full version, bought from the store
public class PurchaseFragment extends BaseFragment {

    private TextView statusLabel;
    private Button buyButton;

    // Connects to the store: reads what the user already owns
    public static void initBilling(Activity activity) {
        // BillingManager's flag is set from the store's purchases by the time this returns.
        PurchaseChecker.checkPurchases();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 20 dp in pixels, used for the outer padding and for the gaps between the labels.
        int padding = (int) (20.0f * DisplayUtils.getDensity());

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xfffefefe);

        TextView titleLabel = new TextView(getContext());
        titleLabel.setText(R.string.Purchase_FullVersion);
        titleLabel.setTypeface(AppFonts.heading);
        titleLabel.setTextSize(24);
        titleLabel.setTextColor(0xff414141);
        layout.addView(titleLabel);

        TextView detailLabel = new TextView(getContext());
        detailLabel.setText(R.string.Purchase_FullVersionDetail);
        detailLabel.setTextColor(0xff515151);
        detailLabel.setPadding(0, padding, 0, padding);
        layout.addView(detailLabel);

        buyButton = new Button(getContext());
        buyButton.setText(R.string.Settings_ByuBtn);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayStore.buy(BillingManager.FULL_VERSION)) {
                    // The flag is read again from the store instead of being set from buy's
                    // result, so the screen shows what the store reports.
                    PurchaseChecker.checkPurchases();
                    showState();
                } else {
                    // The button stays visible, so the user can try again.
                    statusLabel.setText(R.string.Purchase_StoreUnavailable);
                }
            }
        });
        layout.addView(buyButton);

        statusLabel = new TextView(getContext());
        statusLabel.setTextColor(0xff919191);
        statusLabel.setPadding(0, padding, 0, 0);
        layout.addView(statusLabel);

        // Called last because it uses both buyButton and statusLabel, which must already exist.
        showState();
        return layout;
    }

    @Override
    public void onShow() {
        // getHostActivity returns the fragment's activity, which must be an AppCompatActivity for
        // this cast to work.
        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Purchase_Title);
            actionBar.setSubtitle("");
        }

        AnalyticsHelper.logEvent("sc_PHPurchaseFr");
    }

    private void showState() {
        boolean purchased = BillingManager.isFullVersionPurchased();
        // GONE rather than INVISIBLE, so the status text moves up into the button's space.
        buyButton.setVisibility(purchased ? View.GONE : View.VISIBLE);
        statusLabel.setText(purchased ? getString(R.string.Purchase_Purchased) : "");
    }
}
