/*
 * Client side of a Bluetooth link. It opens an RFCOMM socket to a known remote device's service
 * UUID, exposes the socket's streams through the inherited input and output fields, and starts the
 * inherited data receiver keyed by the device's address. Both channel methods are synchronized on
 * the instance and guarded by the inherited connected flag, so opening while already connected
 * just returns true. A class-wide lock serialises socket creation and connect across all
 * instances.
 */
package com.privaria.project.gamehall.WaveBlazer.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.privaria.project.gamehall.WaveBlazer.connection.Connection;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.IOException;
import java.util.UUID;

public class ConnectionBluetooth extends Connection {
    private static final String TAG = "ZQ_17StationGame_" + ConnectionBluetooth.class.getSimpleName();
    private static final boolean DBG = true;
    
    /**
     * Static, so only one device connect runs at a time across every instance in the process.
     */
    private final static Object device_connect_lock = new Object();

    private BluetoothDevice device;
    private BluetoothSocket mSocket;
    private String uuid;

    public ConnectionBluetooth(BluetoothDevice _device, String _uuid) {
        // Puts this class's tag into the base class's TAG field.
        super.TAG = this.TAG;
        device = _device;
        uuid = _uuid;
    }

    @Override
    public synchronized boolean openChannel() {
        if (device == null) {
            return false;
        }

        String deviceMac = device.getAddress();
        LOG.d(DBG, TAG, "Open Channel for Socket: uuid:" + uuid + ", mac:" + deviceMac);
        if (!connected) {
            try {
                UUID serviceUuid = UUID.fromString(uuid);

                synchronized (device_connect_lock) {
                    mSocket = device.createRfcommSocketToServiceRecord(serviceUuid);
                    // connect() blocks until the remote side accepts, or throws IOException, which
                    // is handled below.
                    mSocket.connect();

                    output = mSocket.getOutputStream();
                    input = mSocket.getInputStream();
                }

                // connected becomes true only after the socket, both streams and the receiver are
                // set up, so an IOException anywhere above leaves it false.
                openDataReceiver(device.getAddress());
                connected = true;
            } catch (IOException e) {
                e.printStackTrace();

                // Closes the socket that was created before connect or stream setup failed.
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                return false;
            }
        }

        LOG.d(DBG, TAG, "Get Socket = " + (mSocket == null ? "NULL" : mSocket.toString()));
        return connected;
    }

    @Override
    public synchronized void closeChannel() {
        // With no device or an empty UUID, close returns early and leaves the connected flag
        // unchanged.
        if (device == null || uuid == null || uuid.length() < 1) {
            return;
        }

        LOG.d(DBG, TAG, "Close Socket = " + (mSocket == null ? "NULL" : mSocket.toString()));
        if (connected) {
            // The receiver is stopped before the streams it reads from are closed.
            closeDataReceiver();

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                input = null;
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                output = null;
            }

            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }

        // This is also reached when not connected, so a repeated close only resets the flag.
        connected = false;
    }
}
