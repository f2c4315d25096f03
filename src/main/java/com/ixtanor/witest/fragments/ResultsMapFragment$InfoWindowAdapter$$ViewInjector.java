/*
 * Binds the two info-window views of ResultsMapFragment.InfoWindowAdapter through ButterKnife.
 * inject finds each view by id in the inflated source and casts it into the adapter's field, and
 * reset sets both fields back to null.
 */
package com.ixtanor.witest.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;

public class ResultsMapFragment$InfoWindowAdapter$$ViewInjector<T extends ResultsMapFragment.InfoWindowAdapter> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so the
        // info-window layout has to contain both views.
        view = finder.findRequiredView(source, R.id.providerIconView, "field 'providerIconView'");
        target.providerIconView = finder.castView(view, R.id.providerIconView, "field 'providerIconView'");
        view = finder.findRequiredView(source, R.id.contentTextView, "field 'contentTextView'");
        target.contentTextView = finder.castView(view, R.id.contentTextView, "field 'contentTextView'");
    }

    @Override public void reset(T target) {
        target.providerIconView = null;
        target.contentTextView = null;
    }
}
