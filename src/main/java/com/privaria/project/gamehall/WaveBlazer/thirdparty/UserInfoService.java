/*
 * Bound service that answers a single remote call, getUserInfo, with an Intent. On success,
 * "result" is true and "data" is the JSON from PayInfo.TVLoginGetJson as a string. If that call
 * throws MyNetException, "result" is false and "data" holds the exception message.
 */
package com.privaria.project.gamehall.WaveBlazer.thirdparty;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

import org.json.JSONObject;

public class UserInfoService extends Service {

    /**
     * Remote callers reach this stub through the IUserInfoService AIDL interface, so getUserInfo
     * runs on a binder thread and not on the main thread.
     */
    private IUserInfoService.Stub mBinder = new IUserInfoService.Stub() {

        @Override
        public Intent getUserInfo() throws RemoteException {

            Intent it = new Intent();
            try {
                JSONObject data = PayInfo.TVLoginGetJson(UserInfoService.this);
                it.putExtra("result", true);
                it.putExtra("data", data.toString());
            } catch (MyNetException e) {
                it.putExtra("result", false);
                it.putExtra("data", e.getMessage());
            }
            return it;
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind is given this same stub instance.
        return mBinder;
    }

}
