// Stand-in for android.support.v7.preference.Preference: a settings row (key, title, summary, icon, enabled)
// read from its XML attributes, keeping its value in the default SharedPreferences.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

public class Preference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    private static final int[] ATTRS = sorted(android.R.attr.key, android.R.attr.title, android.R.attr.summary,
            android.R.attr.icon, android.R.attr.layout, android.R.attr.persistent, android.R.attr.enabled,
            android.R.attr.selectable, android.R.attr.defaultValue);

    private final Context context;
    PreferenceManager preferenceManager;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private Drawable icon;
    private int layoutResource;
    private boolean persistent = true;
    private boolean enabled = true;
    private boolean selectable = true;
    private Object defaultValue;
    private OnPreferenceClickListener clickListener;
    private OnPreferenceChangeListener changeListener;

    public Preference(Context context) {
        this(context, null);
    }

    public Preference(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            // Only android: attributes are read here, while the support library also accepts their
            // app: forms such as app:key. Attributes like dependency, fragment and widgetLayout
            // are also not read.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            key = a.getString(index(android.R.attr.key));
            title = a.getText(index(android.R.attr.title));
            summary = a.getText(index(android.R.attr.summary));
            icon = a.getDrawable(index(android.R.attr.icon));
            layoutResource = a.getResourceId(index(android.R.attr.layout), 0);
            persistent = a.getBoolean(index(android.R.attr.persistent), true);
            enabled = a.getBoolean(index(android.R.attr.enabled), true);
            selectable = a.getBoolean(index(android.R.attr.selectable), true);
            if (a.hasValue(index(android.R.attr.defaultValue))) {
                defaultValue = onGetDefaultValue(a, index(android.R.attr.defaultValue));
            }
            a.recycle();
        }
    }

    static int[] sorted(int... attrs) {
        int[] copy = attrs.clone();
        Arrays.sort(copy);
        return copy;
    }

    private static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // This stub refreshes on every call, while the support library's setTitle, setSummary,
        // setIcon and setEnabled skip the refresh when the value is unchanged.
        notifyChanged();
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        notifyChanged();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        notifyChanged();
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChanged();
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        clickListener = listener;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        changeListener = listener;
    }

    public boolean callChangeListener(Object newValue) {
        return changeListener == null || changeListener.onPreferenceChange(this, newValue);
    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        return null;
    }

    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
    }

    protected void onClick() {
    }

    protected void notifyChanged() {
        if (preferenceManager != null) {
            preferenceManager.onPreferenceTreeChanged();
        }
    }

    void onAttachedToHierarchy(PreferenceManager manager) {
        preferenceManager = manager;
        if (!shouldPersist() || !getSharedPreferences().contains(key)) {
            if (defaultValue != null) {
                onSetInitialValue(false, defaultValue);
            }
        } else {
            onSetInitialValue(true, null);
        }
    }

    PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    void performClick() {
        if (!enabled || !selectable) {
            return;
        }
        onClick();
        if (clickListener != null) {
            // The listener's result is ignored here. In the support library, a true result ends
            // handling, and otherwise the click goes on to the fragment's onPreferenceTreeClick
            // and the preference's intent. This stub has neither step.
            clickListener.onPreferenceClick(this);
        }
    }

    private SharedPreferences getSharedPreferences() {
        return preferenceManager == null ? null : preferenceManager.getSharedPreferences();
    }

    private boolean shouldPersist() {
        return preferenceManager != null && persistent && !TextUtils.isEmpty(key);
    }

    protected boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }
        // This stub always writes, while the support library skips the write when the persisted
        // string already equals the value.
        getSharedPreferences().edit().putString(key, value).apply();
        return true;
    }

    protected String getPersistedString(String defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getString(key, defaultReturnValue) : defaultReturnValue;
    }

    protected boolean persistInt(int value) {
        if (!shouldPersist()) {
            return false;
        }
        getSharedPreferences().edit().putInt(key, value).apply();
        return true;
    }

    protected int getPersistedInt(int defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getInt(key, defaultReturnValue) : defaultReturnValue;
    }

    protected boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }
        getSharedPreferences().edit().putBoolean(key, value).apply();
        return true;
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getBoolean(key, defaultReturnValue) : defaultReturnValue;
    }

    // The row: the android:layout of the preference, or icon, title, summary and a widget frame.
    View onCreateRow(ViewGroup parent) {
        // The support library always inflates a layout resource, its own default when
        // android:layout is unset. This stub builds that default row in code instead, with no
        // widget layout of its own.
        if (layoutResource != 0) {
            return LayoutInflater.from(context).inflate(layoutResource, parent, false);
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) (56 * density));
        row.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        ImageView iconView = new ImageView(context);
        iconView.setId(android.R.id.icon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
        iconParams.rightMargin = (int) (16 * density);
        row.addView(iconView, iconParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xde000000);
        texts.addView(titleView);
        TextView summaryView = new TextView(context);
        summaryView.setId(android.R.id.summary);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        summaryView.setTextColor(0x8a000000);
        texts.addView(summaryView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        FrameLayout widgetFrame = new FrameLayout(context);
        widgetFrame.setId(android.R.id.widget_frame);
        row.addView(widgetFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        View titleView = holder.findViewById(android.R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        View summaryView = holder.findViewById(android.R.id.summary);
        if (summaryView instanceof TextView) {
            ((TextView) summaryView).setText(summary);
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
        View iconView = holder.findViewById(android.R.id.icon);
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(icon);
            iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }
        setEnabledState(holder.itemView, enabled);
    }

    private static void setEnabledState(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledState(group.getChildAt(i), enabled);
            }
        }
    }
}
