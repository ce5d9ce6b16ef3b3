/*
 * Butter Knife binder for SystemMessageFragment. The constructor assigns the list and the empty
 * view from the source, and unbind nulls both fields. A second call to unbind throws, because
 * target is already null.
 */
package com.brivenix.features.im.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivenix.R;
import com.brivenix.common.view.XListView;

// Generated code from Butter Knife. Do not modify!
public class SystemMessageFragmentBinder<T extends SystemMessageFragment>
                  implements Unbinder {
  protected T target;

  public SystemMessageFragmentBinder(T target,
                                     Finder finder, Object source) {
    this.target = target;

    target.mListView = finder.findRequiredViewAsType(source, R.id.message_list, "field 'mListView'", XListView.class);
    // Found as a plain View, since the field needs no cast.
    target.emptyView = finder.findRequiredView(source, R.id.relativeLayout_empity, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.emptyView = null;

    this.target = null;
  }
}
