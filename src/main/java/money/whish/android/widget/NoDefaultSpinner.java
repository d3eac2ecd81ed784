/*
 * A Spinner that starts with nothing selected and shows its title as a hint in that state.
 * setAdapter wraps the given adapter in a dynamic proxy. The proxy's handler sends getView for a
 * negative position to an inflated hint row and forwards every other call to the wrapped adapter.
 * setAdapter then forces AdapterView's private selected and next-selected positions to -1 by
 * reflection. The title is read each time the hint row is built, so setTitle shows on the next
 * redraw.
 */
package money.whish.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import money.whish.android.R;

public class NoDefaultSpinner extends Spinner {

    public String title;

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Wraps the adapter so that a negative position shows the title as a hint,
     * and starts the spinner with no selection.
     *
     * @param orig the adapter to wrap
     */
    @Override
    public void setAdapter(SpinnerAdapter orig) {
        // The proxy implements only SpinnerAdapter, so casting getAdapter() to a concrete adapter
        // class fails.
        final SpinnerAdapter adapter = (SpinnerAdapter) Proxy.newProxyInstance(orig.getClass().getClassLoader(),
                new Class[]{SpinnerAdapter.class}, new HintAdapterHandler(orig));

        super.setAdapter(adapter);

        try {
            // Runs after super.setAdapter so that any initial position chosen there is overwritten
            // with -1.
            final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
            final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            n.setAccessible(true);
            n.invoke(this, -1);
        } catch (Exception e) {
            // Any reflection failure, such as a private method not being found, surfaces from
            // setAdapter as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public class HintAdapterHandler implements InvocationHandler {

        public SpinnerAdapter adapter;
        /**
         * Looked up once so that invoke can compare each incoming Method against it.
         */
        public Method getViewMethod;

        public HintAdapterHandler(SpinnerAdapter adapter) {
            this.adapter = adapter;

            try {
                this.getViewMethod = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Only getView with a negative position goes to the hint; getView at 0 or above,
                // getDropDownView and every other call reach the wrapped adapter unchanged.
                return method.equals(getViewMethod) && (int) (args[0]) < 0
                        ? getHintView((int) (args[0]), (View) args[1], (ViewGroup) args[2])
                        : method.invoke(adapter, args);
            } catch (InvocationTargetException e) {
                // Rethrows the adapter's own exception instead of the reflection wrapper.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public View getHintView(int position, View convertView, ViewGroup parent) {
            if (position < 0) {
                // convertView is never reused here; a fresh hint row is inflated on each call.
                TextView entry = (TextView) ((LayoutInflater)
                        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.spinner_custom_item, parent, false);
                entry.setText(getTitle());
                entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                return entry;
            }

            return adapter.getView(position, convertView, parent);
        }
    }
}
