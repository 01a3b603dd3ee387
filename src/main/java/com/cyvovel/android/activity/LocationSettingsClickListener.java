/*
 * Click handler that opens the system location settings screen from the main activity.
 */
package com.cyvovel.android.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener {
  final MainActivity activity;

  LocationSettingsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    // The flag is raised before the launch, so it is already true by the time the settings screen
    // covers the activity.
    activity.locationSettingsOpened = true;
    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }
}
