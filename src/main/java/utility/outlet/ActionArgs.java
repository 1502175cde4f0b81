/*
 * Passed to every bound handler, it carries the view that fired the event and the root view it was
 * found in, so a handler can reach sibling views. One instance is made per binding and reused for
 * every event.
 */
package utility.outlet;

import android.view.View;

public class ActionArgs {
    private View target;
    private View targetRoot;

    public View getTarget() {
        return this.target;
    }

    public View getTargetRoot() {
        return this.targetRoot;
    }

    public ActionArgs(
            View target,
            View targetRoot) {
        this.target = target;
        this.targetRoot = targetRoot;
    }
}
