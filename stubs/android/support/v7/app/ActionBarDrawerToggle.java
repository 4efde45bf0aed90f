// Stand-in for android.support.v7.app.ActionBarDrawerToggle: puts a drawer icon on the Toolbar's
// navigation button, which opens and closes the drawer (or calls the app's listener when the icon is off).
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final IconDrawable drawerIcon;
    private final IconDrawable upIcon;
    private boolean drawerIndicatorEnabled = true;
    private View.OnClickListener toolbarNavigationClickListener;

    /**
     * The two content-description resources are ignored here. The library sets them on the
     * navigation button to describe opening or closing.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        int size = (int) (24 * activity.getResources().getDisplayMetrics().density);
        drawerIcon = new IconDrawable(size, false);
        upIcon = new IconDrawable(size, true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerIndicatorEnabled) {
                    if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        ActionBarDrawerToggle.this.drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        ActionBarDrawerToggle.this.drawerLayout.openDrawer(GravityCompat.START);
                    }
                } else if (toolbarNavigationClickListener != null) {
                    toolbarNavigationClickListener.onClick(v);
                }
            }
        });
    }

    public void syncState() {
        toolbar.setNavigationIcon(drawerIndicatorEnabled ? drawerIcon : upIcon);
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        drawerIndicatorEnabled = enable;
        syncState();
    }

    public View.OnClickListener getToolbarNavigationClickListener() {
        return toolbarNavigationClickListener;
    }

    public void setToolbarNavigationClickListener(View.OnClickListener onToolbarNavigationClickListener) {
        toolbarNavigationClickListener = onToolbarNavigationClickListener;
    }

    /**
     * Both callbacks are empty here. The library updates the icon and the button's description
     * when the drawer opens or closes.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    // Three bars for the drawer, or a left arrow for "up".
    private static class IconDrawable extends Drawable {
        /**
         * The icon is always white and static here. The library's icon takes its colour from the
         * theme and morphs between bars and arrow as the drawer slides.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;
        private final boolean arrow;

        IconDrawable(int size, boolean arrow) {
            this.size = size;
            this.arrow = arrow;
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(size / 12f);
            paint.setStrokeCap(Paint.Cap.SQUARE);
        }

        @Override
        public void draw(Canvas canvas) {
            float l = getBounds().left + size / 6f;
            float r = getBounds().right - size / 6f;
            float cy = getBounds().exactCenterY();
            float d = size / 4f;
            canvas.drawLine(l, cy, r, cy, paint);
            if (arrow) {
                canvas.drawLine(l, cy, l + d, cy - d, paint);
                canvas.drawLine(l, cy, l + d, cy + d, paint);
            } else {
                canvas.drawLine(l, cy - d, r, cy - d, paint);
                canvas.drawLine(l, cy + d, r, cy + d, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
