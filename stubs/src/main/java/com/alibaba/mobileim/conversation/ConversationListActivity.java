/* Stand-in for the IM SDK's conversation list screen (no registry serves it): holds ConversationListFragment. */
package com.alibaba.mobileim.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ConversationListActivity extends FragmentActivity {
    private static final String USER_ID = "userId";

    public static Intent intent(Context context, String userId) {
        return new Intent(context, ConversationListActivity.class).putExtra(USER_ID, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ConversationListFragment.newInstance(getIntent().getStringExtra(USER_ID)))
                    .commit();
        }
    }
}
