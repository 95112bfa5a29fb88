package com.dorlaria.reader.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.dorlaria.R;
import com.dorlaria.reader.fragment.MainFragment;
import com.dorlaria.reader.fragment.NavigationDrawerFragment;

/**
 * Reader home: hosts MainFragment (connection state and the scan / UHF tiles) with
 * NavigationDrawerFragment as its drawer.
 */
public class ReaderHomeActivity extends FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_home);

		NavigationDrawerFragment drawer = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		drawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		if (savedInstanceState == null) {
			showHome();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer refreshes its version, temperature and buzzer on this broadcast
		sendBroadcast(new Intent("DRAWER_REFRESH_ACTION").setPackage(getPackageName()));
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		if (position == R.id.drawer_home) {
			showHome();
		}
	}

	private void showHome() {
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
	}
}
