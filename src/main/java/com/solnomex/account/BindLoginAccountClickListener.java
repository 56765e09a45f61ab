/*
 * Handles a tap on one row of the account drop-down. It marks the list closed, restores the zdk
 * button's closed background, puts that row's name into the username field and hides the list.
 */
package com.solnomex.account;

import android.view.View;

import com.ml.utils.ResourceHelper;

final class BindLoginAccountClickListener implements View.OnClickListener {
  final BindLoginClickListener owner;

  /**
   * The name shown on the tapped row. It is captured when the row is built.
   */
  private final String userName;

  BindLoginAccountClickListener(BindLoginClickListener owner, String username) {
    this.owner = owner;
    this.userName = username;
  }

  public final void onClick(View view) {
    // Resetting accountListClosed to true means the next zdk click opens the list again.
    this.owner.activity.accountListClosed = true;
    this.owner.activity.zdkButton.setBackgroundResource(ResourceHelper.getIdentifier(
        this.owner.activity, "R.drawable.hw_yy_bind_zdk"));
    this.owner.activity.usernameEdit.setText(this.userName);

    this.owner.activity.scrollView.setVisibility(View.GONE);
  }
}
