// Stand-in for android.support.v4.app.FragmentTransaction: records add/replace operations and hands
// them to its FragmentManager on commit; it is also the back stack entry when added to the back stack.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction implements FragmentManager.BackStackEntry {

    static class Op {
        boolean replace;
        int containerId;
        Fragment fragment;
        String tag;
        List<Fragment> removed = new ArrayList<>();
    }

    private final FragmentManager manager;
    final ArrayList<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    String name;
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return addOp(false, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return addOp(true, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return addOp(true, containerViewId, fragment, tag);
    }

    // The animations are accepted but not played: fragments change at once.
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        this.addToBackStack = true;
        this.name = name;
        return this;
    }

    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        return manager.enqueue(this);
    }

    /**
     * Here this variant only calls commit, so both behave the same; in the library, commit throws
     * once the activity state is saved, while commitAllowingStateLoss lets the commit through.
     */
    public int commitAllowingStateLoss() {
        return commit();
    }

    @Override
    public String getName() {
        return name;
    }

    private FragmentTransaction addOp(boolean replace, int containerId, Fragment fragment, String tag) {
        Op op = new Op();
        op.replace = replace;
        op.containerId = containerId;
        op.fragment = fragment;
        op.tag = tag;
        ops.add(op);
        return this;
    }
}
