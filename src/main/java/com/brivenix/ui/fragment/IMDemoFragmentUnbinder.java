/*
 * Connects six buttons in the target fragment's layout to its fields and to its onClick method,
 * and later undoes that. The constructor finds each required view through the Finder, casts it
 * into the matching Button field on the target, keeps its own reference to the view, and installs
 * a debouncing listener that forwards clicks to target.onClick. unbind clears the target's fields,
 * detaches every listener through the kept references and drops the target last, so each instance
 * can be unbound only once.
 */
package com.brivenix.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brivenix.R;

public class IMDemoFragmentUnbinder<T extends IMDemoFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  /**
   * These view references mirror the target's button fields, so unbind can still reach each view
   * to detach its listener after those fields are nulled.
   */
  private View imLoginView;

  private View imContactsView;

  private View conversationView;

  private View chattingView;

  private View tribeChattingView;

  private View serviceContactView;

  public IMDemoFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and the method in the error Butter Knife raises when
    // this id is absent from source.
    view = finder.findRequiredView(source, R.id.btn_im_login, "field 'btnImLogin' and method 'onClick'");
    target.btnImLogin = finder.castView(view, R.id.btn_im_login, "field 'btnImLogin'", Button.class);
    imLoginView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession; all six
    // listeners call the same target.onClick and pass it the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_im_contacts, "field 'btnImContacts' and method 'onClick'");
    target.btnImContacts = finder.castView(view, R.id.btn_im_contacts, "field 'btnImContacts'", Button.class);
    imContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_conversation, "field 'btnConversation' and method 'onClick'");
    target.btnConversation = finder.castView(view, R.id.btn_conversation, "field 'btnConversation'", Button.class);
    conversationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_chatting, "field 'btnChatting' and method 'onClick'");
    target.btnChatting = finder.castView(view, R.id.btn_chatting, "field 'btnChatting'", Button.class);
    chattingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tribe_chatting, "field 'btnTribeChatting' and method 'onClick'");
    target.btnTribeChatting = finder.castView(view, R.id.btn_tribe_chatting, "field 'btnTribeChatting'", Button.class);
    tribeChattingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_service_contact, "field 'btnServiceContact' and method 'onClick'");
    target.btnServiceContact = finder.castView(view, R.id.btn_service_contact, "field 'btnServiceContact'", Button.class);
    serviceContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  /**
   * This method sets all fields to `null` which allows the referenced objects to be garbage collected even if arbitrary code holds a reference to the Unbinder and does not clear it.
   */
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws here, instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnImLogin = null;
    target.btnImContacts = null;
    target.btnConversation = null;
    target.btnChatting = null;
    target.btnTribeChatting = null;
    target.btnServiceContact = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // target.
    imLoginView.setOnClickListener(null);
    imLoginView = null;
    imContactsView.setOnClickListener(null);
    imContactsView = null;
    conversationView.setOnClickListener(null);
    conversationView = null;
    chattingView.setOnClickListener(null);
    chattingView = null;
    tribeChattingView.setOnClickListener(null);
    tribeChattingView = null;
    serviceContactView.setOnClickListener(null);
    serviceContactView = null;

    // Cleared last, so the guard at the top trips only after every other reference is gone.
    this.target = null;
  }
}
