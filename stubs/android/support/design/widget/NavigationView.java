// Stand-in for android.support.design.widget.NavigationView: a scrolling list made of the header layout
// (app:headerLayout) and one row per menu item (app:menu or inflateMenu); a tapped row reports its item.
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout list;
    private final ArrayList<MenuItem> rowItems = new ArrayList<>();
    private final ArrayList<TextView> rows = new ArrayList<>();
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        setBackgroundColor(0xffffffff);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int headerRes = 0;
        int menuRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("headerLayout".equals(attrs.getAttributeName(i))) {
                headerRes = attrs.getAttributeResourceValue(i, 0);
            } else if ("menu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (headerRes != 0) {
            list.addView(LayoutInflater.from(context).inflate(headerRes, list, false));
        }
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, menu);
        requestLayout();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private ArrayList<MenuItem> menuItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            items.add(item);
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    items.add(item.getSubMenu().getItem(j));
                }
            }
        }
        return items;
    }

    // The rows follow the menu: they are made again when its items change, and show each item's current state.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ArrayList<MenuItem> items = menuItems();
        if (!items.equals(rowItems)) {
            for (TextView row : rows) {
                list.removeView(row);
            }
            rows.clear();
            rowItems.clear();
            rowItems.addAll(items);
            for (MenuItem item : items) {
                TextView row = makeRow(item);
                rows.add(row);
                list.addView(row);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            updateRow(rows.get(i), rowItems.get(i));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextView makeRow(final MenuItem item) {
        float density = getResources().getDisplayMetrics().density;
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (48 * density));
        row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        row.setCompoundDrawablePadding((int) (32 * density));
        row.setTextColor(0xde000000);
        row.setTextSize(14);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item.isEnabled()) {
                    listener.onNavigationItemSelected(item);
                }
            }
        });
        return row;
    }

    private void updateRow(TextView row, MenuItem item) {
        CharSequence title = item.getTitle();
        if (!TextUtils.equals(title, row.getText())) {
            row.setText(title);
        }
        int visibility = item.isVisible() ? VISIBLE : GONE;
        if (row.getVisibility() != visibility) {
            row.setVisibility(visibility);
        }
        Drawable icon = item.getIcon();
        if (icon != row.getCompoundDrawables()[0]) {
            if (icon != null) {
                int size = (int) (24 * getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, size, size);
            }
            row.setCompoundDrawables(icon, null, null, null);
        }
    }
}
