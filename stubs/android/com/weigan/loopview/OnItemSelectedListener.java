/* Stand-in for the com.weigan.loopview library (not served): told the index the wheel settled on. */
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
