/*
 * Lets the user pick a Bluetooth printer and test it. onCreate checks the permissions needed on
 * the running Android version, then restartBluetooth resets the lists and asks the system to
 * enable Bluetooth. When that request returns OK, discovery starts and deviceReceiver fills two
 * adapters in pairs: deviceAdapter holds the devices and deviceNameAdapter holds the display names
 * shown in the list. Tapping a row runs a connect test, and a successful connection saves the
 * printer in PrinterSettings, where PrinterService reads it. Permission and location results come
 * back through onActivityResult and onRequestPermissionsResult, and each path ends in
 * restartBluetooth or finish.
 */
package com.garsator.android.print.bluebamboo.printer;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bluetooth.BluetoothConnectTask;
import app.location.LocationActivity;
import location.PermissionDialogListener;
import app.location.loader.LoaderOverlay;
import app.prefs.PrinterSettings;
import app.util.RequestFactory;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.widgets.FeatureFlags;

import java.io.IOException;

import money.whish.android.R;

import verification.LocationHelper;

public class BTDeviceList extends LocationActivity implements
        AdapterView.OnItemClickListener {

	public ListView deviceListView;
	public BluetoothAdapter bluetoothAdapter = null;

	/**
	 * Each name row lines up with the device at the same position in deviceAdapter, which
	 * onItemClick relies on.
	 */
	public ArrayAdapter<String> deviceNameAdapter = null;
	public ArrayAdapter<BluetoothDevice> deviceAdapter = null;

	public static final int NONE = 0;



    @Override
    public void onLocationFound(Location location) {
        // Location updates stop after the first callback. Bluetooth setup still starts when
        // location is null, and a nonzero setup result or an exception closes the screen.
        locationHelper.stopLocationUpdates();
        if (location != null) {
            updateLocation(location);
        }
        try {
            if (restartBluetooth() != 0) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

	/**
	 * Creates the overlay once and reuses it after that. A tap on the loader hides it and removes
	 * its pending rotation callback.
	 */
	public void setupHintView() {
		if (this.loaderOverlay == null)
			this.loaderOverlay = new LoaderOverlay(this);
		this.loaderOverlay.show();
		this.loaderOverlay.loaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoaderOverlay overlay = loaderOverlay;
				View loaderView = overlay.loaderView;
				if (loaderView != null) {
					loaderView.setVisibility(View.GONE);
					overlay.handler.removeCallbacks(overlay.rotateTask);
				}
			}
		});
	}

	/**
	 * Returns 0 once the enable request is started, -1 when the device has no Bluetooth adapter,
	 * and -2 when the enable activity could not be started. Every caller finishes the activity on
	 * a nonzero result. Cleanup errors of any kind are only logged, so a broken earlier state
	 * cannot stop the reset.
	 */
	public final int restartBluetooth() {
		try {
			if (bluetoothAdapter != null)
				bluetoothAdapter.cancelDiscovery();
			if (deviceAdapter != null) {
				deviceAdapter.clear();
				// Set to null here and rebuilt lazily by deviceReceiver when the next device is
				// found.
				deviceAdapter = null;
			}
			if (deviceNameAdapter != null) {
				deviceNameAdapter.clear();
				deviceNameAdapter.notifyDataSetChanged();
				deviceNameAdapter.notifyDataSetInvalidated();
				deviceNameAdapter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// From API 18 the adapter comes from BluetoothManager; older versions use the static
		// default adapter.
		if (Build.VERSION.SDK_INT >= 18)
			bluetoothAdapter = ((BluetoothManager) getApplicationContext()
					.getSystemService(Context.BLUETOOTH_SERVICE))
					.getAdapter();
		else
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(getApplicationContext(),
					"Bluetooth not supported!!", Toast.LENGTH_LONG).show();
			return -1;
		}
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}

		deviceNameAdapter = new ArrayAdapter<>(
				getApplicationContext(), R.layout.simple_row);
		// The list now shows a fresh, empty name adapter. Discovery does not start here, only
		// after the enable request returns OK.
		deviceListView.setAdapter(deviceNameAdapter);

        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        try {
            // 4096 is the request code matched in onActivityResult.
            startActivityForResult(enableBtIntent, 4096);
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
		return 0;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096 comes from restartBluetooth and 909 from the settings dialog opened in onCreate.
        // 111 and 105 restart the location flow once permission or GPS is available.
        switch (requestCode) {
            case 4096 :
                if (resultCode == RESULT_OK) {
                    setupHintView();
                    // Only the names are cleared here, because restartBluetooth already set
                    // deviceAdapter to null before this request.
                    deviceNameAdapter.clear();
                    // Found devices arrive as broadcasts to deviceReceiver, which only gets them
                    // while it is registered between onResume and onPause.
                    bluetoothAdapter.startDiscovery();
                    Toast.makeText(getApplicationContext(),
                            R.string.get_bluetooth_devices, Toast.LENGTH_SHORT).show();
                }
                break;
            case 111:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    this.locationHelper = new LocationHelper(this);
                    this.featureFlags = new FeatureFlags();
                    locationHelper.requestLocationFromActivity(this, featureFlags, this);
                    this.ensureLocation(true);
                }
                break;
            case 105:
                if (UiUtils.isGpsEnabled(this)) {
                    this.locationHelper = new LocationHelper(this);
                    this.featureFlags = new FeatureFlags();
                    locationHelper.requestLocationFromActivity(this, featureFlags, this);
                }
                break;
            case 909: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    // Resetting the asked flag after a grant means a later refusal goes back to
                    // the system prompt in onCreate instead of the settings dialog.
                    Session.instance.setBluetoothAsked(false);
                    try {
                        if (restartBluetooth() != 0)
                            finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    finish();
                }
            }
            break;
        }
    }

	public final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The end of discovery only hides the loader; devices already found stay listed.
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
				hideLoader();
			else if (BluetoothDevice.ACTION_FOUND.equals(action)
					|| "android.bluetooth.device.action.UUID".equals(action)) {
				BluetoothDevice dev = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				try {
					if (deviceAdapter == null)
						deviceAdapter = new ArrayAdapter<BluetoothDevice>(
								getApplicationContext(),
								android.R.layout.simple_list_item_1);
					// getPosition compares with equals, so a device reported twice, for example by
					// both a FOUND and a UUID broadcast, is listed once.
					if (deviceAdapter.getPosition(dev) < 0) {
                        // From API 18, where getType exists, devices that are only low-energy are
                        // skipped; classic and dual-mode devices are kept.
                        if ((Build.VERSION.SDK_INT >= 18
                                && dev.getType() != BluetoothDevice.DEVICE_TYPE_LE)|| Build.VERSION.SDK_INT < 18) {
                            deviceAdapter.add(dev);
                            deviceNameAdapter.add(RequestFactory.getDeviceDisplayName(dev));
                            deviceNameAdapter.notifyDataSetInvalidated();
                        }
                    }

				} catch (Exception e) {
					// A device that fails to be added is skipped, and discovery goes on.
					e.printStackTrace();

				}

			}
		}

	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        TextView title = ((TextView) ((RelativeLayout) findViewById(R.id.textheader)).findViewById(R.id.text));
        title.setText(R.string.printer_setup);
		RelativeLayout toolbar = ((RelativeLayout) findViewById(R.id.toolbar));
		toolbar.findViewById(R.id.user).setVisibility(View.GONE);
		toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 9123 is the result code the caller gets when the toolbar item is tapped.
				setResult(9123);
				finish();
			}
		});
        ImageView back = toolbar.findViewById(R.id.back);
        back.setColorFilter(getResources().getColor(R.color.white));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

		deviceListView = (ListView) findViewById(android.R.id.list);
		deviceListView.setOnItemClickListener(this);

        boolean canUseBluetooth = true;
		// From Android 12 the nearby-devices permission is needed to connect. Without it,
		// Bluetooth setup waits for the permission result. If the user refused before, the
		// settings dialog is shown instead of the system prompt, because the prompt may no longer
		// appear.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                boolean hasAsked = Session.instance.bluetoothPermissionAsked;
                if (hasAsked) {
                    RequestFactory.showPermissionSettingsDialog(909, getString(R.string.enable_permission),
                            getString(R.string.settings_permission).replace("*", getString(R.string.nearby_devices)), null, this);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 2);
                }
                canUseBluetooth = false;
            }
        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
			try {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					this.locationHelper = new LocationHelper(this);
					this.featureFlags = new FeatureFlags();
					locationHelper.requestLocationFromActivity(this, featureFlags, this);
					this.ensureLocation(true);
				} else if (!Session.instance.shouldRequestLocation()) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 5);
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setTitle(R.string.location_access_title);
					alertDialog.setMessage(R.string.location_access_message);
					alertDialog.setPositiveButton(R.string.ok, new PermissionDialogListener(this));
					alertDialog.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.pink));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!UiUtils.isGpsEnabled(this)) {
				canUseBluetooth = false;
			}
		}
        try {
            if (canUseBluetooth) {
                if (restartBluetooth() != 0)
                    finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState)
    {
		return R.layout.simple_list;
	}

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled, so it is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first permission decides: BLUETOOTH_CONNECT for code 2, coarse location for
        // code 5.
        boolean isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 5) {
            if (isPermissionGranted) {
                this.locationHelper = new LocationHelper(this);
                this.featureFlags = new FeatureFlags();
                locationHelper.requestLocationFromActivity(this, featureFlags, this);
                this.ensureLocation(true);
            }
        } else if (requestCode == 2) {
            if (isPermissionGranted) {
                Session.instance.setBluetoothAsked(false);
                try {
                    if (restartBluetooth() != 0)
                        finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                // No rationale after a refusal means the user asked not to be prompted again, so
                // the flag sends onCreate to the settings dialog next time.
                boolean shouldRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                if (!shouldRequestPermission)
                    Session.instance.setBluetoothAsked(true);
                else
                    Session.instance.setBluetoothAsked(false);
                finish();
            }
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		// The receiver registered in onResume is removed here, so scan results are only taken
		// while the screen is in front.
		unregisterReceiver(deviceReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intent = new IntentFilter();

		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothDevice.ACTION_UUID);
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(deviceReceiver, intent);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long header) {
		// Without an adapter, because setup has not run or failed, a tap does nothing.
		if (bluetoothAdapter == null)
			return;
		// Discovery is stopped first, since it slows the connection attempt.
		if (bluetoothAdapter.isDiscovering())
			bluetoothAdapter.cancelDiscovery();

        BluetoothConnectTask task = new BluetoothConnectTask() {
            @Override
            public void onPostExecute(BluetoothSocket result) {
                BluetoothSocket socket = (BluetoothSocket)result;
                super.onPostExecute(socket);
                if (socket != null && socket.isConnected()) {
                    // The printer is saved only after a socket connected. The socket is closed right
                    // away, as this is only a connection test.
                    PrinterSettings.instance.saveConnectedPrinter(device);

                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.printer_connected)+" ("+device.getName()+")", Toast.LENGTH_SHORT)
                            .show();

                    // The screen closes once a printer is stored. After a failure the list stays
                    // open for another choice.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.error_connection)+" ("+device.getName()+")", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.connecting_to)+device.getName()+","+device.getAddress(),
                        Toast.LENGTH_SHORT).show();
            }
        };
        // The device comes from deviceAdapter at the tapped row, which matches the name row
        // because deviceReceiver adds both together.
        task.device = this.deviceAdapter.getItem(position);

		// THREAD_POOL_EXECUTOR keeps the connect attempt from waiting behind other AsyncTasks on
		// the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
