/*
 * Handles clicks in ServiceActivity. Only the close button acts: it opens BindLoginActivity and
 * finishes ServiceActivity. Other views are ignored.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class ServiceBindClickListener implements View.OnClickListener
{
  final ServiceActivity activity;

  ServiceBindClickListener(ServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == this.activity.closeButton.getId())
    {
      Intent intent = new Intent(this.activity, BindLoginActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    }
  }
}
