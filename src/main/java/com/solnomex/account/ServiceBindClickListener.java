package com.solnomex.account;

import android.content.Intent;
import android.view.View;

/**
 * Only the close button is handled. It opens BindLoginActivity and finishes this screen so Back
 * does not return to it.
 */
final class ServiceBindClickListener implements View.OnClickListener
{
  final ServiceActivity activity;

  ServiceBindClickListener(ServiceActivity paramServiceActivity)
  {
    this.activity = paramServiceActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == this.activity.closeButton.getId())
    {
      Intent localIntent = new Intent(this.activity, BindLoginActivity.class);
      this.activity.startActivity(localIntent);
      this.activity.finish();
    }
  }
}
