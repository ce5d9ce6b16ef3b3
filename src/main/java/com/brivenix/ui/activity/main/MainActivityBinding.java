/*
 * Binds four layout views into MainActivity's fields and attaches click listeners to three image
 * views, each forwarding clicks to target.onClick. The constructor does all lookups through the
 * supplied Finder and source. unbind reverses every step, clearing the fields and listeners, and
 * may be called only once per instance.
 */
package com.brivenix.ui.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brivenix.R;
import com.brivenix.common.view.MongoliaLayerRelativeLayout;

public class MainActivityBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept here so unbind can detach its listener. These three fields are set
   * only in the constructor and cleared in unbind.
   */
  private View cancelGuidingView;

  private View guidingView;

  private View knowView;

  /**
   * Each required lookup fails with the given description if the id is absent from source, so
   * every bound view must exist in the inflated layout.
   */
  public MainActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.relativeLayout_guiding = finder.findRequiredViewAsType(source, R.id.relativeLayout_guiding,"field 'relativeLayout_guiding'",RelativeLayout.class);
    target.mongoliaView= finder.findRequiredViewAsType(source,R.id.mongolia_layer_relativeLayout,"field 'mongoliaView'",MongoliaLayerRelativeLayout.class);
    target.linearLayout_container = finder.findRequiredViewAsType(source, R.id.linearLayout_container, "field 'linearLayout_container'", LinearLayout.class);
    target.frameLayout_public = finder.findRequiredViewAsType(source, R.id.frameLayout_public, "field 'frameLayout_public'", FrameLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.imageView_cancel_guiding, "method 'onClick'");
    cancelGuidingView = view;
    // All three image views share target.onClick, so the activity tells them apart by the view it
    // is passed; the debouncing listener filters repeated clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_guiding, "method 'onClick'");
    guidingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_know, "method 'onClick'");
    knowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.relativeLayout_guiding = null;
    target.mongoliaView=null;
    target.linearLayout_container = null;
    target.frameLayout_public = null;

    cancelGuidingView.setOnClickListener(null);
    cancelGuidingView = null;
    guidingView.setOnClickListener(null);
    guidingView = null;
    knowView.setOnClickListener(null);
    knowView = null;

    this.target = null;
  }
}
