/*
 * Builds the list of demo chat accounts, leaving out the one whose IM user id matches the
 * logged-in user. getAccounts empties the shared static list, re-adds the four fixed accounts
 * through addIfNotSelf, and returns that same list instance. A later call therefore changes the
 * list that earlier callers still hold.
 */
package com.brivenix.ui.fragment.demo;

import com.brivenix.features.im.LoginSampleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoAccounts {

  /**
   * toString returns the phone number, so anything that renders an account through toString shows
   * its phone.
   */
  public static class Account {
    public final String id;
    public final String phone;
    public final String imUserId;
    public Account(String id, String phone, String imUserId) {
      this.id = id;
      this.phone = phone;
      this.imUserId = imUserId;
    }
    @Override
    public String toString() {
      return phone;
    }
  }
  private static final List<Account> accounts = new ArrayList<Account>();
  private static final Map<String, Account> accountsById = new HashMap<String, Account>();


  // Only lists accounts other than the currently logged-in IM user.
  private static void addIfNotSelf(Account account) {
    // When no IM user is logged in, this condition fails for every account, so getAccounts returns
    // an empty list.
    if (LoginSampleHelper.getInstance().isLoggedIn()
            && !account.imUserId.equals(LoginSampleHelper.getInstance().getImLoginInfo().getImUserId())) {
      accounts.add(account);
      accountsById.put(account.id, account);
    }
  }

  private static Account createAccount(int i, String phone, String imUserId) {
    return new Account(String.valueOf(i), phone, imUserId);
  }

  public static List<Account> getAccounts() {
    accounts.clear();
    addIfNotSelf(createAccount(1, "10000000001", "demo_im_user_1"));
    addIfNotSelf(createAccount(2, "10000000002", "demo_im_user_2"));
    addIfNotSelf(createAccount(3, "10000000003", "demo_im_user_3"));
    addIfNotSelf(createAccount(4, "10000000004", "demo_im_user_4"));
    return accounts;
  }
}
