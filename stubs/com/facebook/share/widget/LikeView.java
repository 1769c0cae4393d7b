// Stand-in for the Facebook SDK's LikeView: an empty view that logs the object it is given.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LikeView extends View {
    public enum ObjectType {
        PAGE
    }

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        Log.i("Facebook", "LikeView " + objectId + " " + objectType);
    }

    public void setForegroundColor(int color) {
    }
}
