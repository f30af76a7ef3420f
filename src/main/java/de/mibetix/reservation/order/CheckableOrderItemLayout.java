/*
 * A LinearLayout that reports and changes its checked state through the CheckBox with id
 * orderCheckBox among its children, so a list can treat the whole row as checkable.
 */
package de.mibetix.reservation.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import de.mibetix.reservation.R;

public class CheckableOrderItemLayout extends LinearLayout implements Checkable {

    CheckBox checkBox;

    public CheckableOrderItemLayout(Context context) {
        super(context);
    }

    public CheckableOrderItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableOrderItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        // Until inflation has finished, or when the layout has no such box, the row reads as
        // unchecked, and setChecked and toggle do nothing.
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean b) {
        if (checkBox != null) {
            checkBox.setChecked(b);
        }
    }

    @Override
    public void toggle() {
        if (checkBox != null) {
            checkBox.toggle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once, after the children from XML exist; the box is not searched for again
        // later.
        checkBox = (CheckBox) findViewById(R.id.orderCheckBox);
    }
}
