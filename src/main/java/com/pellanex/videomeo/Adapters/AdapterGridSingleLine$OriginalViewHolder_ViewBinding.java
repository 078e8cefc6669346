/*
 * Looks up the image, name and parent views of a grid row in its inflated layout and stores them
 * in the holder's fields, then clears them again on unbind. Utils.findRequiredViewAsType throws
 * when an id is missing or the view has the wrong type, so the row layout must contain all three
 * views.
 */
package com.pellanex.videomeo.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;

public class AdapterGridSingleLine$OriginalViewHolder_ViewBinding implements Unbinder {
    private AdapterGridSingleLine.OriginalViewHolder target;

    public AdapterGridSingleLine$OriginalViewHolder_ViewBinding(AdapterGridSingleLine.OriginalViewHolder target, View source) {
        this.target = target;
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.lyt_parent = Utils.findRequiredView(source, R.id.lyt_parent, "field 'lyt_parent'");
    }

    @Override
    public void unbind() {
        AdapterGridSingleLine.OriginalViewHolder target = this.target;
        // unbind works once: target is set to null before the fields are cleared, so a second call
        // hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.lyt_parent = null;
    }

}
