// Stand-in base for the Facebook SDK's shareable content: each kind writes its fields as
// extras of the share intent.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    public abstract void putExtras(Intent intent);
}
