// Stand-in for ProgressCircula (com.hmomeni.progresscircula): an empty View that only takes its place in the layout.
package com.hmomeni.progresscircula;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProgressCircula extends View {

    public ProgressCircula(Context context) {
        super(context);
    }

    public ProgressCircula(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
