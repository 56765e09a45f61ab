/*
 * Routes clicks on the bind-login screen by comparing the clicked view's id with the activity's
 * buttons, reading and writing the activity's fields directly. The zdk button opens or closes a
 * drop-down of stored user names. Each name becomes a TextView whose listener fills the username
 * field. The eye button toggles password masking, and the check button toggles service agreement
 * and saves it. Sign-in goes ahead only while agreement is on. Close, service, forget-password and
 * sign-up each start another activity and finish this one.
 */
package com.solnomex.account;

import android.content.Intent;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ml.utils.ResourceHelper;

final class BindLoginClickListener implements View.OnClickListener {
  final BindLoginActivity activity;

  BindLoginClickListener(BindLoginActivity bindLoginActivity) {
    this.activity = bindLoginActivity;
  }

  public final void onClick(View view) {
    // A view whose id matches none of the buttons falls through every branch, and nothing happens.
    if (view.getId() == this.activity.zdkButton.getId()) {
      // A click opens the closed account drop-down; the else branch closes it again.
      if (this.activity.accountListClosed) {
        this.activity.accountListClosed = false;
        this.activity.zdkButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_bind_zdk_pre"));
        this.activity.scrollView.setVisibility(View.VISIBLE);
        // fill the drop-down with the saved account names
        if (this.activity.dbHelper.queryAllUserName().length > 0) {
          String[] userNames = this.activity.dbHelper.queryAllUserName();

          // Old rows are cleared before the list is rebuilt, so opening the list again does not
          // stack duplicates. This rebuild runs only when at least one name is stored.
          this.activity.accountLayout.removeAllViews();
          for (String username : userNames) {
            TextView item = new TextView(this.activity);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
            // setPadding takes raw pixels, so the 20 left and right is not scaled for screen
            // density.
            item.setPadding(20, 0, 20, 0);
            item.setText(username);
            item.setTextColor(Color.parseColor("#ff5b5b5b"));
            item.setTextSize(12.0F);
            // Each row gets its own listener that holds its name. Passing this listener as owner
            // lets the row's click reach the activity's fields.
            item.setOnClickListener(new BindLoginAccountClickListener(this, username));
            this.activity.accountLayout.addView(item);
          }
        }
      } else {
        this.activity.accountListClosed = true;
        this.activity.zdkButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_bind_zdk"));
        this.activity.scrollView.setVisibility(View.GONE);
      }
    } else if (view.getId() == this.activity.closeButton.getId()) {
      // Finishing after the start takes this screen off the back stack, so Back from LoginActivity
      // does not return here.
      Intent intent = new Intent(this.activity, LoginActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    } else if (view.getId() == this.activity.passwordVisibilityButton.getId()) {
      // The masked state uses PasswordTransformationMethod. The shown state uses
      // HideReturnsTransformationMethod, which displays the typed characters.
      if (this.activity.passwordVisible) {
        this.activity.passwordVisible = false;
        this.activity.passwordVisibilityButton
            .setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
                "R.drawable.hw_yy_bind_mm_yc"));
        this.activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod
            .getInstance());
      } else {
        this.activity.passwordVisible = true;
        this.activity.passwordVisibilityButton
            .setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
                "R.drawable.hw_yy_bind_mm_xs"));
        this.activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
            .getInstance());
      }
    } else if (view.getId() == this.activity.signServiceButton.getId()) {
      Intent intent = new Intent(this.activity, ServiceActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    } else if (view.getId() == this.activity.serviceCheckButton.getId()) {
      if (this.activity.serviceAgreed) {
        this.activity.serviceAgreed = false;
        this.activity.serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(
            this.activity, "R.drawable.hw_yy_bind_check_nor"));
      } else {
        this.activity.serviceAgreed = true;
        this.activity.serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(
            this.activity, "R.drawable.hw_yy_bind_check_sel"));
      }
      // commit() writes the new flag under key service synchronously and returns only after the
      // write.
      this.activity.preferences.edit()
          .putBoolean("service", this.activity.serviceAgreed).commit();
    } else if (view.getId() == this.activity.signInButton.getId()) {
      // Without agreement no request is made. Instead, code 10 carries the text of a string
      // resource to the activity.
      if (this.activity.serviceAgreed) {
        BindLoginActivity.login(this.activity);
      } else {
        this.activity.postMessage(10,
            this.activity.getString(ResourceHelper.getIdentifier(this.activity,
                "R.string.hw_yy_service_message")));
      }
    } else if (view.getId() == this.activity.forgetPasswordButton.getId()) {
      Intent intent = new Intent(this.activity, ForgetPassActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    } else if (view.getId() == this.activity.signUpButton.getId()) {
      Intent intent = new Intent(this.activity, SignUpActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    }
  }
}
