/*
 * Wraps a row object with a flag that marks it as a child row or a group row. The private
 * constructors force callers to use newChild, which leaves child true, or newGroup, which sets it
 * false.
 */
package money.whish.android.adapters.utils;

public class ChildRow {
    public Object bean;
    public boolean child = true;

    private ChildRow(Object bean) {
        this.bean = bean;
    }

    private ChildRow(Object bean, boolean child) {
        this(bean);
        this.child = child;
    }

    public static ChildRow newChild(Object bean) {
        return new ChildRow(bean);
    }

    public static ChildRow newGroup(Object bean) {
        return new ChildRow(bean, false);
    }

    public boolean isChild() {
        return child;
    }

    public Object getBean() {
        return bean;
    }

}
