/*
 * Fills CertificateView's view fields by looking up each id in a source view and casting it to the
 * field's declared type. The binding keeps only the target, and unbind nulls every field once. A
 * second unbind call throws, and no click listeners are involved here.
 */
package com.alletec.scan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alletec.scan.R;

public class CertificateView_ViewBinding implements Unbinder {
    private CertificateView target;

    @UiThread
    public CertificateView_ViewBinding(CertificateView target) {
        // The target serves as its own search root.
        this(target, target);
    }

    @UiThread
    public CertificateView_ViewBinding(CertificateView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field when the id is missing or
        // the found view has another type.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.certificate_title_tv, "field 'titleTv'", TextView.class);
        target.resultTitleTv = Utils.findRequiredViewAsType(source, R.id.certificate_title_tv_1, "field 'resultTitleTv'", TextView.class);

        target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
        target.certificateIv = Utils.findRequiredViewAsType(source, R.id.certificate_iv, "field 'certificateIv'", ImageView.class);
        target.productNameSpecTv = Utils.findRequiredViewAsType(source, R.id.product_name_spec_tv, "field 'productNameSpecTv'", TextView.class);
        target.scanTimeTv = Utils.findRequiredViewAsType(source, R.id.scan_time_tv, "field 'scanTimeTv'", TextView.class);
        target.productNoTv = Utils.findRequiredViewAsType(source, R.id.product_no_tv, "field 'productNoTv'", TextView.class);
        target.certificateTitleLl = Utils.findRequiredViewAsType(source, R.id.certificate_title_ll, "field 'certificateTitleLl'", LinearLayout.class);
        target.historyLl = Utils.findRequiredViewAsType(source, R.id.history_ll, "field 'historyLl'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CertificateView target = this.target;
        // The cleared target marks the binding as spent, so a repeat call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before its fields are cleared; after this the binding holds no
        // view.
        this.target = null;

        // Each bound field goes back to null, so using the view after unbind throws a
        // NullPointerException.
        target.titleTv = null;
        target.resultTitleTv = null;
        target.bottomLl = null;
        target.certificateIv = null;
        target.productNameSpecTv = null;
        target.scanTimeTv = null;
        target.productNoTv = null;
        target.certificateTitleLl = null;
        target.historyLl = null;
    }
}
