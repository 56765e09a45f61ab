/*
 * Shows a service screen from the hw_service layout. A failing setContentView is swallowed, and
 * the close button is its only control, handled by ServiceBindClickListener.
 */
package com.solnomex.account;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ml.utils.ResourceHelper;

public class ServiceActivity extends Activity {

  Button closeButton;
  private View.OnClickListener clickListener = new ServiceBindClickListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("ServiceActivity","onCreate");
    try {
      setContentView(ResourceHelper.getIdentifier(this,"R.layout.hw_service"));
    } catch (Exception e) {
     
    }
    // The button is looked up even when the layout call above failed.
    closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_service_close"));
    closeButton.setOnClickListener(clickListener);

  }
}
