/*
 * Ties the gallery library's pause-on-scroll hooks to Glide, so pause() halts and resume()
 * restarts the activity's image requests; the two flags pass unchanged to the base class.
 */
package com.alletec.scan.gallery;

import com.bumptech.glide.Glide;
import com.lanbetec.galleryfinal.PauseOnScrollListener;

/**
 * Both overrides forward to the Glide request manager obtained from getActivity().
 */
public class GalleryLifecycleListener extends PauseOnScrollListener {

    public GalleryLifecycleListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        Glide.with(getActivity()).resumeRequests();
    }

    @Override
    public void pause() {
        Glide.with(getActivity()).pauseRequests();
    }
}
