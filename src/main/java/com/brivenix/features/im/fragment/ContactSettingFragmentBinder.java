/*
 * Butter Knife binder for ContactSettingFragment. It looks up the four view fields in the source
 * and routes clicks on the two switches and the clear-history view to the fragment's onClick
 * through debouncing listeners. It keeps references to those three clickable views so unbind can
 * detach their listeners later. unbind also nulls the fragment's fields and may run only once.
 */
package com.brivenix.features.im.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brivenix.R;

// Generated code from Butter Knife. Do not modify!
public class ContactSettingFragmentBinder<T extends ContactSettingFragment>
                  implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener. The same applies to the two fields
   * below.
   */
  private View receiveMsgRemindView;

  private View addToBlacklistView;

  private View clearMsgRecordView;

  public ContactSettingFragmentBinder(final T target,
                                      Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type.
    // The quoted description names the field in that error.
    target.contactHead = finder.findRequiredViewAsType(source, R.id.head, "field 'contactHead'", ImageView.class);
    target.contactShowName = finder.findRequiredViewAsType(source, R.id.contact_show_name, "field 'contactShowName'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast into the field, and
    // then given a listener.
    view = finder.findRequiredView(source, R.id.receive_msg_remind_switch, "field 'msgRemindSwitch' and method 'onClick'");
    target.msgRemindSwitch = finder.castView(view, R.id.receive_msg_remind_switch, "field 'msgRemindSwitch'", ImageView.class);
    receiveMsgRemindView = view;
    // Butter Knife's debouncing listener drops clicks that arrive while a previous click is still
    // being dispatched, so quick repeat taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_to_blacklist, "field 'blackListSwitch' and method 'onClick'");
    target.blackListSwitch = finder.castView(view, R.id.add_to_blacklist, "field 'blackListSwitch'", ImageView.class);
    addToBlacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The clear-history view has no field in the fragment; it is looked up only to attach the
    // click listener.
    view = finder.findRequiredView(source, R.id.clear_msg_record, "method 'onClick'");
    clearMsgRecordView = view;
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
    // target is nulled at the end of unbind, so a second call fails here rather than touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contactHead = null;
    target.contactShowName = null;
    target.msgRemindSwitch = null;
    target.blackListSwitch = null;

    receiveMsgRemindView.setOnClickListener(null);
    receiveMsgRemindView = null;
    addToBlacklistView.setOnClickListener(null);
    addToBlacklistView = null;
    clearMsgRecordView.setOnClickListener(null);
    clearMsgRecordView = null;

    this.target = null;
  }
}
