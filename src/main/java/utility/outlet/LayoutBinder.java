/*
 * Inflates a layout and wires it to plain objects by reflection. Fields marked Outlet receive the
 * views with matching ids, and methods marked Action or ActionGroup become listeners on the
 * matching views. Bind inflates first, then binds outlets, then actions; the Activity overload
 * also installs the result as the content view, and Inflate skips both bindings. Only members
 * declared by the owner's own class are scanned, so annotations in superclasses are ignored.
 * Handlers are invoked with a single ActionArgs argument, and errors at bind or event time are
 * printed or logged, never thrown.
 */
package utility.outlet;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

public class LayoutBinder {

    /**
     * A missing view leaves the field untouched. A field whose type cannot hold the found view
     * makes set throw, which is caught and logged.
     */
    public static void BindOutlets(View rootview, Object owner) {
        for (Field f : owner.getClass().getDeclaredFields()) {
            Outlet anno = f.getAnnotation(Outlet.class);

            if (anno != null) {
                View v = rootview.findViewById(anno.value());
                if (v != null) {
                    try {
                        // setAccessible lets private fields be assigned.
                        f.setAccessible(true);
                        f.set(owner, v);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("LayoutBinder", String.format("failed binding field %s to %s", String.valueOf(v), f.getName()));
                    }
                }
            }
        }
    }

    @SuppressWarnings("NosubjectDirectView")
    private static void linkMethodToAction(final Method method, Action act, View rootview, final Object actionOwner) {
        // This lets private handler methods be invoked.
        method.setAccessible(true);
        final View target = rootview.findViewById(act.target());

        if (target == null)
            return;

        // Created once here and shared by every invocation from this binding.
        final ActionArgs args = new ActionArgs(target, rootview);

        // Event codes other than the three constants fall through the switch and bind nothing.
        switch (act.event()) {
            case Action.Click:
                // setOnClickListener replaces any earlier listener, so if a view has two Click
                // bindings only the last one remains.
                target.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // A handler whose parameters do not accept a single ActionArgs fails
                            // here at click time, not at binding time.
                            method.invoke(actionOwner, args);
                        } catch (Exception ex) {
                            Log.d("LayoutBinder", String.format("failed binding method %s", method.toString()));
                            ex.printStackTrace();
                        }
                    }
                });
                break;

            case Action.LongClick:
                target.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The long press counts as handled only when the handler returns a Boolean
                        // true; void handlers yield null and leave the event unconsumed.
                        boolean handled = false;
                        try {
                            Object ret = method.invoke(actionOwner, args);
                            if (ret instanceof Boolean)
                                handled = (boolean) ret;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return handled;
                    }
                });
                break;

            case Action.Changed:
                // This branch is tested first, so any TextView subclass, EditText included, takes
                // it. Text listeners are added rather than replaced, so duplicate bindings fire
                // the handler more than once.
                if (target instanceof TextView) {
                    ((TextView) target).addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        // Only afterTextChanged calls the handler, once per edit after the text
                        // has changed.
                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                method.invoke(actionOwner, args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (target instanceof DatePicker) {
                    DatePicker dpkr = (DatePicker) target;
                    // init also moves the picker to today's date. Calendar.MONTH is zero-based,
                    // which matches DatePicker's monthOfYear.
                    Calendar now = Calendar.getInstance();
                    dpkr.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                            try {
                                method.invoke(actionOwner, args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (target instanceof CompoundButton) {
                    ((CheckBox) target).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean checked) {
                            try {
                                method.invoke(actionOwner, args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (target instanceof RadioGroup) {
                    RadioGroup rb = (RadioGroup) target;
                    rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            try {
                                method.invoke(actionOwner, args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    public static void BindActions(View rootview, Object owner) {
        // A method that carries both Action and ActionGroup gets every binding listed in either.
        for (Method m : owner.getClass().getDeclaredMethods()) {
            Action anno = m.getAnnotation(Action.class);
            if (anno != null) {
                linkMethodToAction(m, anno, rootview, owner);
            }

            ActionGroup anno2 = m.getAnnotation(ActionGroup.class);
            if (anno2 != null) {
                for (Action act : anno2.value()) {
                    linkMethodToAction(m, act, rootview, owner);
                }
            }
        }
    }

    public static View Bind(int layoutResId, Context context, Object outletOwner, Object actionOwner) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootview;
        try {
            // Inflating with a null parent drops the root element's layout_ attributes, and any
            // inflation error makes the method return null.
            rootview = inflater.inflate(layoutResId, null);
            assert rootview != null : "failed creating context view, invalid root view defined.";
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        // Outlets are bound before actions, and either owner may be null to skip its step.
        if (outletOwner != null) {
            BindOutlets(rootview, outletOwner);
        }

        if (actionOwner != null) {
            BindActions(rootview, actionOwner);
        }

        return rootview;
    }

    public static void Bind(int layoutResId, Activity activity) {
        // The activity serves as the context, the outlet owner and the action owner.
        View rootview = Bind(layoutResId, activity, activity, activity);
        activity.setContentView(rootview);
    }

    public static View Inflate(int resId, Context context) {
        // With no owners nothing is bound, so this is plain inflation that returns null on
        // failure.
        return Bind(resId, context, null, null);
    }
}
