/*
 * Holds the options for one opening of the picker, built once through its Builder and then only
 * read. These are the multi-select limit, whether the selection can be previewed, and the photos
 * to show as checked. GalleryFinal stores the config, and the picker screen reads it when it
 * starts.
 */
package com.lanbetec.galleryfinal;

import com.lanbetec.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 相册功能配置
 */
public class FunctionConfig {

    /**
     * With the default 0, the multi picker refuses every new pick, because the selection size is
     * always at or past the limit.
     */
    private int maxSize;
    private boolean enablePreview;
    /**
     * Stored as the caller set it; the picker has no editing step.
     */
    private boolean enableEdit;
    /**
     * Preselected photos; the picker matches them to the device's photos by path.
     */
    private ArrayList<PhotoInfo> selectedList;

    private FunctionConfig(Builder builder) {
        this.maxSize = builder.maxSize;
        this.enablePreview = builder.enablePreview;
        this.enableEdit = builder.enableEdit;
        this.selectedList = builder.selectedList;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public ArrayList<PhotoInfo> getSelectedList() {
        return selectedList;
    }

    public static class Builder {
        private int maxSize;
        private boolean enablePreview;
        private boolean enableEdit;
        private ArrayList<PhotoInfo> selectedList = new ArrayList<>();

        /**
         * 多选时最多可选的张数
         */
        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            this.enablePreview = enablePreview;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        /**
         * The photos shown as already checked. A copy is kept, so later changes to the caller's
         * list do not reach the picker; null means none.
         */
        public Builder setSelected(Collection<PhotoInfo> selected) {
            // Cleared first, so a later call replaces the earlier selection instead of adding to
            // it.
            selectedList.clear();
            if (selected != null) {
                selectedList.addAll(selected);
            }
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
