// Stand-in for the Facebook SDK's AppInviteContent: an app link and preview image
// (extras "link", "preview_image_url").
package com.facebook.share.model;

import android.content.Intent;

public class AppInviteContent {
    private final String applinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(String applinkUrl, String previewImageUrl) {
        this.applinkUrl = applinkUrl;
        this.previewImageUrl = previewImageUrl;
    }

    /**
     * Only this stub writes the content into intent extras; the Facebook SDK's AppInviteContent
     * has no putExtras method.
     */
    public void putExtras(Intent intent) {
        intent.putExtra("link", applinkUrl);
        intent.putExtra("preview_image_url", previewImageUrl);
    }

    public static class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String url) {
            applinkUrl = url;
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            previewImageUrl = url;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(applinkUrl, previewImageUrl);
        }
    }
}
