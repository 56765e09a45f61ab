/*
 * Routes clicks on the password-completion screen by view id. Close returns to LoginActivity. The
 * two eye buttons each toggle masking of their own field. Confirm submits according to the
 * activity's type: 2006 goes to submitWithCode and 2005 to submitPassword.
 */
package com.solnomex.account;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ml.utils.ResourceHelper;

final class CompletePWClickListener implements View.OnClickListener {
  final CompletePWActivity activity;

  CompletePWClickListener(CompletePWActivity completePWActivity) {
    this.activity = completePWActivity;
  }

  public final void onClick(View view) {
    Intent intent;
    // Close finishes this activity after starting LoginActivity, so the entered passwords are
    // dropped.
    if (view.getId() == this.activity.closeButton.getId()) {
      intent = new Intent(this.activity, LoginActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    } else if (view.getId() == this.activity.passwordVisibilityButton.getId()) {
      // Each eye button keeps its own flag, so the password and confirm fields are masked
      // independently. The drawable ending mm_yc goes with the masked state and mm_xs with the
      // shown one.
      if (this.activity.passwordVisible) {
        this.activity.passwordVisible = false;
        this.activity.passwordVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_bind_mm_yc"));
        this.activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod
            .getInstance());
      } else {
        this.activity.passwordVisible = true;
        this.activity.passwordVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_bind_mm_xs"));
        this.activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
            .getInstance());
      }
    } else if (view.getId() == this.activity.confirmVisibilityButton.getId()) {
      if (this.activity.confirmPasswordVisible) {
        this.activity.confirmPasswordVisible = false;
        this.activity.confirmVisibilityButton.setBackgroundResource(ResourceHelper
            .getIdentifier(this.activity, "R.drawable.hw_yy_bind_mm_yc"));
        this.activity.confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod
            .getInstance());
      } else {
        this.activity.confirmPasswordVisible = true;
        this.activity.confirmVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(
            this.activity, "R.drawable.hw_yy_bind_mm_xs"));

        this.activity.confirmPasswordEdit
            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      }
    } else if (view.getId() == this.activity.confirmButton.getId()) {
      // Any type other than 2006 or 2005 makes a confirm tap do nothing.
      if (this.activity.type == 2006) {
        CompletePWActivity.submitWithCode(this.activity);
      } else if (this.activity.type == 2005) {
        CompletePWActivity.submitPassword(this.activity);
      }
    }
  }
}
