package com.alletec.scan.gallery;

import com.bumptech.glide.Glide;
import com.lanbetec.galleryfinal.e;

/**
 * Both overrides forward to the Glide request manager obtained from a()'s result.
 */
public class GalleryLifecycleListener extends e {

    public GalleryLifecycleListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void b() {
        Glide.with(a()).e();
    }

    @Override
    public void c() {
        Glide.with(a()).b();
    }
}
