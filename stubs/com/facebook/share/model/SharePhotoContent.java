// Stand-in for the Facebook SDK's SharePhotoContent: a list of photos (extras "photo_count" and
// "photo_bitmap_count", the photos whose bitmap is not null).
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public void putExtras(Intent intent) {
        int withBitmap = 0;
        for (SharePhoto p : photos) {
            if (p.bitmap != null) withBitmap++;
        }
        intent.putExtra("photo_count", photos.size());
        intent.putExtra("photo_bitmap_count", withBitmap);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
