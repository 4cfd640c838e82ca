/*
 * Describes one constraint state: a view id, a constraints resource id, a contents value and, when
 * available, a ConstraintSet. The XML constructor reads a State element's attributes, records the
 * id and constraints reference and, for a layout reference, clones a set from the inflated layout.
 * toSnapshot copies the two ids and contents into a ConstraintSetSnapshot.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.R;

import java.io.Serializable;
import java.util.ArrayList;

public final class ConstraintSetHolder {
    public int viewId;
    public int constraintsId;
    public Serializable contents;
    public ConstraintSet constraintSet;

    public ConstraintSetHolder() {
        // This constructor starts with a 256-slot array of holders and zero ids.
        this.contents = new ConstraintSetHolder[256];
        this.viewId = 0;
        this.constraintsId = 0;
    }

    public ConstraintSetHolder(Context context, XmlResourceParser parser) {
        contents = new ArrayList();
        // -1 means no constraints reference has been read yet, and it is the default handed to
        // getResourceId.
        constraintsId = -1;
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.State);
        int N = a.getIndexCount();
        // Visits only the attributes present in the XML, not every styleable slot.
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.State_android_id) {
                // A missing value keeps the current viewId.
                viewId = a.getResourceId(attr, viewId);
            } else if (attr == R.styleable.State_constraints) {
                int constraints = a.getResourceId(attr, constraintsId);
                constraintsId = constraints;
                String type = context.getResources().getResourceTypeName(constraints);
                // Only a layout resource is inflated, with no parent, and the holder keeps a set
                // cloned from that inflated view.
                if ("layout".equals(type)) {
                    ConstraintSet cSet = new ConstraintSet();
                    cSet.clone((ConstraintLayout) LayoutInflater.from(context).inflate(constraints, null));
                    constraintSet = cSet;
                }
            }
        }
        // The TypedArray is returned to the system here, so nothing may read it afterwards.
        a.recycle();
    }

    /**
     * Leaves every field at its Java default: zero ids and null contents and set.
     */
    public ConstraintSetHolder(int i) {
    }

    public ConstraintSetSnapshot toSnapshot() {
        ConstraintSetSnapshot snapshot = new ConstraintSetSnapshot();
        snapshot.viewId = viewId;
        snapshot.constraintsId = constraintsId;
        snapshot.contents = (String) contents;
        return snapshot;
    }
}
