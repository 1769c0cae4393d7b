// Stand-in for the Facebook SDK's ShareLinkContent: a link with title and description
// (extras "link", "title", "description").
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final String title;
    private final String description;
    private final Uri url;

    private ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        url = b.url;
    }

    /**
     * The Facebook SDK's ShareLinkContent has no putExtras method; only this stub writes the link,
     * title and description as intent extras.
     */
    @Override
    public void putExtras(Intent intent) {
        intent.putExtra("link", url == null ? null : url.toString());
        intent.putExtra("title", title);
        intent.putExtra("description", description);
    }

    public static class Builder {
        private String title;
        private String description;
        private Uri url;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
