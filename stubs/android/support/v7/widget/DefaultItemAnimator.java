// Stand-in for android.support.v7.widget.DefaultItemAnimator: the stand-in RecyclerView shows changes at once.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
