/*
 * Drives one joystick's session over its connection. The public req methods pack a command code
 * into a Bundle: 0 connect, 1 start game, 2 disconnect, 3 exit game, 4 heart beat. They post it to
 * a private HandlerThread, whose MyHandler runs the blocking protocol exchanges one at a time.
 * reqConnect must come first, because it starts that thread, and requests posted while the thread
 * is stopped are dropped. A successful connect starts HeartBeatThread, which sends heart beats and
 * requests an abnormal disconnect when replies stop. onData, called by the connection, resets that
 * timer and routes incoming commands, while phone state changes are made under
 * ConnectManager.session_lock and reported through notifyUIUpdata.
 */
package com.privaria.project.gamehall.WaveBlazer.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.andlisoft.station.protocol.DataConverter;
import com.andlisoft.station.protocol.Message.CommandCommon;
import com.andlisoft.station.protocol.Message.CommandMobileInfo;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBeanWifi;
import com.privaria.project.gamehall.WaveBlazer.dispatch.MessageProcess;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Implements IDataHandler so the connection it registers with in the constructor can hand it
 * incoming packets and failures through onData.
 */
public class ConnectSession implements IDataHandler {
    
    private static final String TAG = "ZQ_17StationGame_" + ConnectSession.class.getSimpleName();
    /**
     * Passed to every LOG call and also used directly to gate most of them.
     */
    private static final boolean DBG = true;
    
    /**
     * Bundle key for the boolean argument of reqCommon; the disconnect handler reads it to choose
     * between STATE_DISCONNECT and STATE_ABNORMAL.
     */
    private static final String PARAMETER = "parameter";
    
    /**
     * Codes stored through MobileJoysticksBean.setPhoneState and passed to the UI listeners; the
     * start game, disconnect, exit game and heart beat handlers treat DISCONNECT and FAILED as
     * having no live session and skip their work.
     */
    public static final int STATE_DISCONNECT = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_ABNORMAL = 4;
    
    /**
     * Maps a state code to its name, used only to build log lines.
     */
    public static final HashMap<Integer, String> statusmap = new HashMap<Integer, String>() {
        private static final long serialVersionUID = -4206640985277539128L;
        {
            put(STATE_DISCONNECT, "STATE_DISCONNECT");
            put(STATE_CONNECTING, "STATE_CONNECTING");
            put(STATE_CONNECTED, "STATE_CONNECTED");
            put(STATE_FAILED, "STATE_FAILED");
        }
    };
    
    /**
     * Taken from the joystick in the constructor and used without null checks by every handler
     * case.
     */
    private Connection connection = null;
    
    /**
     * Set together by start_looper and cleared together by stop_looper; isLooperStarted needs both
     * to be non-null, and requestmessage drops messages while they are null.
     */
    private Looper mLooper = null;
    private MyHandler myHandler = null;
    
    private MobileJoysticksBean joystick;
    /**
     * Non-null from start_heart_beat_thread until stop_heart_beat_thread; the reference stays set
     * even after run() has returned on a timeout.
     */
    private HeartBeatThread heartBeatThread = null;
   
    /**
     * Registers this session as the connection's data handler so onData receives its traffic; with
     * a null joystick or a null connection nothing is registered.
     */
    public ConnectSession(MobileJoysticksBean joysticks) {
        this.joystick = joysticks;
        if(joysticks != null) {
            connection = joysticks.getConnection();
            if(connection != null) {
                connection.registListener(ConnectSession.this);
            }      
        }
        
    }

    public MobileJoysticksBean getJoysticks() {
        return joystick;
    }
    
    /**
     * Creates a HandlerThread only when none is running, so repeated reqConnect calls reuse the
     * same thread and message queue.
     */
    private synchronized void start_looper() {
        LOG.i(DBG, TAG, "start Interactive Thread for device " + joystick.toString());
        
        if(myHandler == null || mLooper == null) {
            HandlerThread mHandlerThread = new HandlerThread("Interactive Thread");
            mHandlerThread.start();
            mLooper = mHandlerThread.getLooper();
            myHandler = new MyHandler(mLooper);
        }
    }
    
    /**
     * quit() discards messages still queued, so commands posted just before a disconnect is
     * handled may never run; nulling myHandler makes requestmessage drop any later posts.
     */
    private synchronized void stop_looper() {
        LOG.i(DBG, TAG, "stop Interactive Thread for device " + joystick.toString());
        
        if(myHandler != null && mLooper != null) {
            myHandler = null;
            mLooper.quit();
            mLooper = null;
        }
    }
    
    private synchronized boolean isLooperStarted() {
        return myHandler != null && mLooper != null;
    }
    
    /**
     * Synchronized with start_looper and stop_looper so the check and the sendMessage see the same
     * handler; when no looper runs, the message is discarded without notice.
     */
    private synchronized void requestmessage(Message msg) {
        if(!isLooperStarted()) {
            return;
        }
        
        myHandler.sendMessage(msg);
    }
    
    /**
     * Reports to two independent listeners, each under its own lock held in Common: the first gets
     * only the boolean result, the second gets the phone model and the numeric state. A listener
     * that is null is skipped.
     */
    public static void notifyUIUpdata(boolean flag, String mobileModel,int connectState) {
        synchronized (Common.devicesConnectionImplLock) {
            if (Common.devicesConnectionImpl != null) {
                if(DBG) LOG.i(DBG, TAG, "Notify the connect status change to UI : result = " + flag);
                Common.devicesConnectionImpl.notifyStatus(flag);
            }
        }
        
        synchronized(Common.DevicesConnectionStateImplLock){
            if (Common.devicesConnectionStateImpl != null) {       
                Common.devicesConnectionStateImpl.notifyStatus(mobileModel,connectState);
            }
        }
    }
    
    //the common request usually(cmd = connect, cmd = disconnect, cmd = heartbeat,)
    private boolean reqCommon(int cmd, boolean parameter) {
        // The command code travels in the Bundle rather than in msg.what, which is always 0;
        // MyHandler switches on SEND_CMD.
        Bundle bundle = new Bundle();
        bundle.putInt(Common.SEND_CMD, cmd);
        bundle.putBoolean(PARAMETER, parameter);
        
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = 0;
        requestmessage(msg);
        
        // Always true, even when requestmessage discarded the message because the looper was
        // stopped.
        return true;
    }
    
    public boolean reqConnect() {
        if(DBG) LOG.d(DBG, TAG, String.format("send connect request : device = %s", joystick.toString()));
        
        // Starting the looper here is what makes all later requests deliverable; the other req
        // methods only post.
        start_looper();
        
        return reqCommon(0, false); // connect
    }
    
    public boolean reqStartGame(String filePath,int typeid,String YYYYMMDDhhmmssZZZ) {
        boolean mResult = true;
        do {
            // Only the path and the joystick are checked here; the type id and the timestamp are
            // validated later on the handler thread.
            if(filePath == null || filePath.length() < 1 || joystick == null) {
                if(DBG) LOG.d(DBG, TAG, "sendFile() fail beacuse the filepath  or joysticksBean is error");
                mResult = false;
                break;
            }
            if(DBG) LOG.d(DBG, TAG, String.format("send start game request : device = %s", joystick.toString()));
            if(DBG) LOG.d(DBG, TAG, "send file : " + filePath);
            
            Bundle bundle = new Bundle();
            bundle.putInt(Common.SEND_CMD, 1); // start game
            bundle.putString(Common.SEND_FILE, filePath);
            bundle.putInt("GAME_TYPE_ID", typeid);
            // This string is both sent in the StartConfigUi message and used to name the uploaded
            // file.
            bundle.putString(Common.SEND_YYYYMMDDhhmmssZZZ, YYYYMMDDhhmmssZZZ);

            Message msg = new Message();
            msg.setData(bundle);
            msg.what = 0;
            requestmessage(msg);
        }while(false);
        
        // true means the request was queued, not that the game started.
        return mResult;
    }
    
    public boolean reqDisconnect(boolean normal) {
        boolean mResult = false;
        
        do {
            if(joystick == null) {
                break;
            }
            
            if(DBG) LOG.d(DBG, TAG, String.format("send disconnect request : device = %s", joystick.toString()));
            
            // normal = true ends in STATE_DISCONNECT and false in STATE_ABNORMAL once the handler
            // runs.
            reqCommon(2, normal); // disconnect
            mResult = true;
        } while(false);
        
        return mResult;
    }
   
    public boolean reqExitGame() {
        boolean mResult = false;
        do {
            if(joystick == null) {
                break;
            }
            
            // Unlike the other requests this one is not logged; the result is reqCommon's, which
            // is always true.
            mResult =  reqCommon(3, false); // exit game
        }while(false);
        
        return mResult;
    }
    
    public boolean reqHeartBeat() {
        boolean mResult = false;
        
        do {
            if(joystick == null) {
                break;
            }
            
            if(DBG) LOG.i(DBG, TAG, String.format("send heartbeat request : device = %s", joystick.toString()));
            
            reqCommon(4, false); // heart beat
            mResult = true;
        } while(false);
        
        return mResult;
    }
   
    /**
     * Synchronized so concurrent callers start at most one heart beat thread.
     */
    public synchronized void start_heart_beat_thread() {
        if(heartBeatThread == null) {
            heartBeatThread = new HeartBeatThread();
            heartBeatThread.start();
        }
    }
    
    /**
     * interrupt() ends the thread through its 1 s sleep; nulling the field lets a later connect
     * start a fresh thread.
     */
    public synchronized void stop_heart_beat_thread() {
        if(heartBeatThread != null) {
            heartBeatThread.interrupt();
            heartBeatThread = null;
        }
    }
    
    /**
     * Public path used for heart beat replies: resets the silence timer to now, and does nothing
     * when no heart beat thread exists.
     */
    public synchronized void update_heart_beat_time() {
        if(heartBeatThread != null) {
            update_heart_beat_time(1);
        }
    }
    
    // policy 1: reset to now; policy 4: reset to half a timeout ago
    private synchronized void update_heart_beat_time(int policy) {
        if(heartBeatThread != null) {
            switch(policy) {
            case 1:
                heartBeatThread.heatbeattime = SystemClock.uptimeMillis();
                break;
            case 4:
                // With default_timeout 10000 this puts the last beat 5000 ms in the past, so a
                // heart beat is requested once about 1.5 s more pass (elapsed above 6500 ms), and
                // a disconnect follows after about 15 s more without any reply.
                heartBeatThread.heatbeattime = SystemClock.uptimeMillis() - HeartBeatThread.default_timeout / 2;
                break;
            default:
                break;
            }
            
            LOG.i(DBG, TAG, "update heartbeattime to " + heartBeatThread.heatbeattime);
        }
    }
    
    /**
     * Clears the pause flag and resets the timer while holding the thread's monitor, then
     * notifyAll wakes run() out of wait(); resetting first keeps the time spent transferring from
     * counting as silence.
     */
    public synchronized void resume_heart_beat_thread(int policy) {
        if(heartBeatThread != null) {
            synchronized(heartBeatThread) {
                heartBeatThread.data_transfering = false;
                update_heart_beat_time(policy);
                heartBeatThread.notifyAll();
            }   
        }
    }
    
    /**
     * Only sets the flag; the thread sees it after its current 1 s sleep and then blocks in wait()
     * until resume_heart_beat_thread clears it.
     */
    public synchronized void suspend_heart_beat_thread() {
        if(heartBeatThread != null) {
            synchronized(heartBeatThread) {
                heartBeatThread.data_transfering = true;
            }   
        }
    }
    
    /**
     * Polls once a second and compares the time since heatbeattime with two thresholds to decide
     * between sending a heart beat and giving up on the device.
     */
    public class HeartBeatThread extends java.lang.Thread {

        /**
         * Heart beats are requested past 6500 ms (0.65 of this) of silence, and a disconnect past
         * 20000 ms (twice this).
         */
        public final static int default_timeout = 10000;
        
        /**
         * Written and waited on under this thread's monitor by suspend_heart_beat_thread,
         * resume_heart_beat_thread and run().
         */
        public boolean data_transfering = false;
        
        /**
         * Uptime in ms of the last reply or reset; written from other threads through
         * update_heart_beat_time.
         */
        public long heatbeattime = SystemClock.uptimeMillis();
        
        public HeartBeatThread() {
            setName("Heart Beat Thread");
        }

        public void run() {
            long current_heatbeattime;
            long wait_time;
            
            LOG.i(DBG, TAG, "Heart Beat Thread is started");
            while(!isInterrupted()) {
                
                try {
                    // An interrupt during the sleep ends the thread through the return below,
                    // which is how stop_heart_beat_thread stops it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                
                synchronized (this) {
                    // Loops on the flag so a wake-up only proceeds after resume has cleared it.
                    while (data_transfering) { // Wait here while data transfering
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                
                current_heatbeattime = SystemClock.uptimeMillis();
                wait_time = current_heatbeattime - heatbeattime;
                
                // Example: with the last reply at uptime 100000 and now at 120001 the elapsed time
                // is 20001, above 20000, so an abnormal disconnect is queued and the thread ends
                // without waiting for the handler.
                if(wait_time > 2 * HeartBeatThread.default_timeout) {
                    reqDisconnect(false);
                    return;
                }
                
                // Past 6500 ms a heart beat is requested on each pass, so without replies about
                // one request per second goes out until the 20 s limit; a reply resets
                // heatbeattime and stops them.
                if(wait_time > default_timeout * 0.65) {
                    LOG.v(DBG, TAG, "wait time is " + wait_time + " = " + current_heatbeattime + " - " + heatbeattime);
                    reqHeartBeat();
                }
            }
            
            LOG.i(DBG, TAG, "Heart Beat thread is stoped, device = " + joystick.toString());
        }
    };

    /**
     * Runs on the session's HandlerThread, so commands execute one at a time in posting order and
     * the blocking sendAndRecive calls never block the thread that posted them.
     */
    public class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            do {
                if(msg == null) {
                    break;
                }
                
                Bundle bundle = msg.getData();
                if(bundle == null) {
                    break;
                }
                
                // Missing keys read as 0 and false, so a Bundle without SEND_CMD is handled as
                // connect.
                int cmd = bundle.getInt(Common.SEND_CMD);
                boolean parameter = bundle.getBoolean(PARAMETER);
                
                if(cmd < 0) {
                    if(DBG) LOG.e(DBG, TAG, "invalid cmd = " + cmd);
                    break;
                }
                
                com.andlisoft.station.protocol.Message mess;
                
                switch (cmd) {
               
                    case 0: { // connect
                        boolean connectResult = false;
                        int   deviceConnectState    = STATE_DISCONNECT ;
                        
                        // Reading and changing the state under session_lock keeps other holders of
                        // that lock from acting on a half-changed state; when already connected,
                        // the break leaves the switch after telling the UI.
                        synchronized (ConnectManager.session_lock) {
                            int currentstatus = getJoysticks().getPhoneState();
                            
                            if (currentstatus == STATE_CONNECTED) {
                                if(DBG) LOG.d(DBG, TAG, "TCP_CMD_CONNECT: the current status is : " + statusmap.get(getJoysticks().getPhoneState()));
                                notifyUIUpdata(currentstatus == STATE_CONNECTED, getJoysticks().getMobileModel(),joystick.getPhoneState());
                                break;
                            } else {
                                // Listeners see CONNECTING, with a false result, before the
                                // blocking exchange begins.
                                joystick.setPhoneState(STATE_CONNECTING);
                                notifyUIUpdata(connectResult, joystick.getMobileModel(),joystick.getPhoneState());
                            }
                        }  

                        try {
                            // Any exception below skips the assignment to STATE_CONNECTED, so the
                            // session ends as FAILED.
                            deviceConnectState = STATE_FAILED ; //Default is failed
                            do {
                                // A false result is only logged; the following sendAndRecive
                                // decides whether the connect fails.
                                if (! connection.openChannel()) {
                                    LOG.w(DBG, TAG, "Can't connect to device : " + joystick.toString());
                                }
                                
                                mess = com.andlisoft.station.protocol.Message.buildGetMobileInfoMsg();
                                if(mess == null) {
                                    throw new InvalidLocalDataException();
                                }
                                
                                // The reply's IMEI and phone model are stored on the joystick
                                // before the remaining steps.
                                CommandMobileInfo info = (CommandMobileInfo) connection.sendAndRecive(DataConverter.toBytes(mess.getData()));
                                if (info == null) {
                                    LOG.w(DBG, TAG, "Invalid result(NULL) of GetMobileInfoMsg ");
                                    throw new IOException();
                                }
                                
                                joystick.setMobileIMEI(info.Imei);
                                joystick.setMobileModel(info.Phone);
                                
                                // The wifi joystick is the only kind that is also told its UDP
                                // port.
                                if (joystick.getConnectType() == MobileJoysticksBean.DEVICE_WIFI) { // wifi joystick
                                    // The cast relies on every DEVICE_WIFI joystick being a
                                    // MobileJoysticksBeanWifi.
                                    mess = com.andlisoft.station.protocol.Message.buildSetUdpPortMsg(((MobileJoysticksBeanWifi)joystick).getUdpPort());
                                    if(mess == null) {
                                        throw new InvalidLocalDataException();
                                    }
                                    
                                    CommandCommon result = (CommandCommon) connection.sendAndRecive(DataConverter.toBytes(mess.getData()));
                                    if (result == null) {
                                        LOG.w(DBG, TAG, "Invalid result(NULL) of SetUdpPortMsg ");
                                        throw new IOException();
                                    }
                                }

                                // The heart beat thread starts only after every exchange above
                                // succeeded.
                                start_heart_beat_thread();
                                deviceConnectState = STATE_CONNECTED;
                            } while(false);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            if(DBG) LOG.e(DBG, TAG, "UnknownHostException:" + e);
                        }catch (SocketException e) {
                            e.printStackTrace();
                            if(DBG) LOG.e(DBG, TAG, "SocketException:" + e);
                        }catch (IOException e) {
                            e.printStackTrace();
                            if(DBG) LOG.e(DBG, TAG, "IOException:" + e);
                        }catch (InvalidLocalDataException e) {
                            e.printStackTrace();
                            if(DBG) LOG.e(DBG, TAG, "InvalidLocalDataException:" + e);
                        }
                        
                        // On any failure the channel is closed, so the next connect attempt
                        // reopens it.
                        if(deviceConnectState != STATE_CONNECTED) {
                            connection.closeChannel();
                        }
                        
                        // The final state is stored under the lock, and listeners are told after
                        // the lock is released.
                        synchronized (ConnectManager.session_lock) {
                            joystick.setPhoneState(deviceConnectState);
                            connectResult = deviceConnectState == STATE_CONNECTED;
                        }
                        
                        notifyUIUpdata(connectResult, joystick.getMobileModel(),deviceConnectState);
                        
                        if(DBG) LOG.d(DBG, TAG, "TCP_CMD_CONNECT: the current status is : " + statusmap.get(getJoysticks().getPhoneState()));
                        break;
                    }
                    case 1:  { // start game
                        do {
                            // Needs an open channel and a state other than DISCONNECT or FAILED; a
                            // break here leaves the do block and skips the heart beat reset below.
                            if(! connection.isConnected()) {
                                LOG.e(DBG, TAG, "Internal error : the connection is not open, check it please");
                                break;
                            }
                            
                            synchronized (ConnectManager.session_lock) {
                                if (joystick.getPhoneState() == STATE_DISCONNECT || joystick.getPhoneState() == STATE_FAILED) {
                                    break;
                                }
                            }
                            
                           // Pauses the heart beat thread so the time spent on the exchanges and
                           // the upload is not counted as silence.
                           suspend_heart_beat_thread();
                           
                           try {
                                int game_type_id = bundle.getInt("GAME_TYPE_ID");
                                if(game_type_id < 0) {
                                    if(DBG) LOG.i(DBG, TAG, "We doesn't send Config UI for Invalid game type : " + game_type_id);
                                    throw new InvalidLocalDataException();    
                                }
                                String YYYYMMDDhhmmssZZZ = bundle.getString(Common.SEND_YYYYMMDDhhmmssZZZ);
                                if(YYYYMMDDhhmmssZZZ == null) {
                                    if(DBG) LOG.e(DBG, TAG, "We doesn't send Config UI for Invalid YYYYMMDDhhmmssZZZ is NULL");
                                    throw new InvalidLocalDataException();      
                                }
                                                        
                                mess = com.andlisoft.station.protocol.Message.buildStartConfigUiMsg(game_type_id, YYYYMMDDhhmmssZZZ);
                                if(mess == null) {
                                    throw new InvalidLocalDataException();
                                }
                                
                                CommandCommon result = (CommandCommon)connection.sendAndRecive(DataConverter.toBytes(mess.getData()));
                                if (result == null) {
                                    if(DBG) LOG.w(DBG, TAG, "Invalid result(NULL) of StartConfigUiMsg ");
                                    throw new IOException();
                                }

                                // Only when the reply's Arguments1 is 1 is the file uploaded; it
                                // is named from the type id and the timestamp, so type 7 with
                                // timestamp S gives "7_S.zip".
                                if (result.Arguments1 == 1) {
                                    String gameConfFile = bundle.getString(Common.SEND_FILE);
                                    if(gameConfFile == null) {
                                        throw new InvalidLocalDataException();    
                                    }
                                
                                    try {
                                        result = (CommandCommon) connection.sendAndRecive(gameConfFile, String.format("%d_%s.zip", game_type_id, YYYYMMDDhhmmssZZZ));
                                        if (result == null) {
                                            if(DBG) LOG.w(DBG, TAG, "Invalid result(NULL) of SendUiFileMsg. file = " + (gameConfFile == null ? "NULL" : gameConfFile));
                                            throw new IOException();
                                        }
                                    }catch(FileNotFoundException e) {
                                        if(DBG) LOG.e(DBG, TAG, "Access file error, check it please : " + gameConfFile);
                                    }
                                }
                                                        
                                mess = com.andlisoft.station.protocol.Message.buildStopConfigUiMsg();
                                if(mess == null) {
                                    throw new InvalidLocalDataException();
                                }
                                
                                result = (CommandCommon)connection.sendAndRecive(DataConverter.toBytes(mess.getData()));
                                if (result == null) {
                                    if(DBG) LOG.w(DBG, TAG, "Invalid result(NULL) of StopConfigUiMsg ");
                                    throw new IOException();
                                }
                                
                                if(DBG) LOG.i(DBG, TAG, String.format("TCP_CMD_STARTGAME: successfully. device = %s ", joystick.toString()));

                            } catch(IOException e) {
                                e.printStackTrace();
                                if(DBG) LOG.e(DBG, TAG, String.format("TCP_CMD_STARTGAME: failed. disconnect the device = %s", joystick.toString()));
                                onData(DATATYPE.EXCEPTION, null);
                            }catch(InvalidLocalDataException e) {
                                e.printStackTrace();
                                if(DBG) LOG.e(DBG, TAG, String.format("TCP_CMD_STARTGAME: DATA failed. continue. device = %s", joystick.toString()));
                            }
                            
                            // Whatever happened above, a heart beat is queued and the timer set 5
                            // s back before the thread resumes, so the next check follows soon.
                            reqHeartBeat();
                            resume_heart_beat_thread(4);
                            
                            if(DBG)  LOG.d(DBG, TAG, "TCP_CMD_STARTGAME: the current status is : " + statusmap.get(getJoysticks().getPhoneState()));
                        }while(false);
                        
                        break;
                    }   
                    case 2: { // disconnect
                        boolean deviceConnectResult = false;
                        
                        synchronized (ConnectManager.session_lock) {
                            // This break leaves the whole switch: a session that is already down
                            // gets no exit message, UI notice or teardown.
                            if (joystick.getPhoneState() == STATE_DISCONNECT || joystick.getPhoneState() == STATE_FAILED) {
                                if(DBG) LOG.d(DBG, TAG, "TCP_CMD_DISCONNECT: the current status is : " + statusmap.get(getJoysticks().getPhoneState()));
                               break;
                            }
                            
                            if(parameter == false) {
                                joystick.setPhoneState(STATE_ABNORMAL);  
                                if(DBG) LOG.d(DBG, TAG, "TCP_CMD_DISCONNECT: disconnect finished : result = STATE_ABNORMAL");
                            }else {
                                joystick.setPhoneState(STATE_DISCONNECT);
                                if(DBG) LOG.d(DBG, TAG, "TCP_CMD_DISCONNECT: disconnect finished : result = STATE_DISCONNECT");
                            }
                        }
                        
                        try{
                            // The exit message is sent without waiting for a reply; a send failure
                            // is only printed and the teardown continues.
                            byte[] byte_ret = DataConverter.toBytes(com.andlisoft.station.protocol.Message.buildExitAppMsg().getData());
                            connection.send(byte_ret);
                        }catch(IOException e) {
                            e.printStackTrace();
                        }
                        
                        // The result passed is always false; the second listener gets the new
                        // ABNORMAL or DISCONNECT state.
                        notifyUIUpdata(deviceConnectResult, joystick.getMobileModel(),joystick.getPhoneState());
                        // Stopping the looper ends this thread's loop after the current message;
                        // later requests are dropped until reqConnect runs again.
                        stop_heart_beat_thread();
                        stop_looper();
                        
                        if(DBG) LOG.i(DBG, TAG, String.format("TCP_CMD_DISCONNECT: device = %s", getJoysticks().toString()));
                        
                        // The channel closes last, after the exit message and the UI notice.
                        connection.closeChannel();
                        
                        break;
                    }
                    case 3 : { // exit game
                        do{
                            if(! connection.isConnected()) {
                                LOG.e(DBG, TAG, "Internal error : the connection is not open, check it please");
                                break;
                            }
                            synchronized (ConnectManager.session_lock) {
                                if (joystick.getPhoneState() == STATE_DISCONNECT || joystick.getPhoneState() == STATE_FAILED) {
                                   if(DBG) LOG.d(DBG, TAG, "TCP_CMD_EXIT_GAME: the current status is : " + statusmap.get(getJoysticks().getPhoneState()));
                                   break;
                                }
                            }
                            
                            suspend_heart_beat_thread();
                            
                            try{
                                byte[] byte_exit_game= DataConverter.toBytes(com.andlisoft.station.protocol.Message.buildExitGameMsg() .getData());
                                // Waits at most 3000 ms for the reply; a failure is only printed
                                // and the session stays up.
                                CommandCommon result = (CommandCommon) connection.sendAndRecive(byte_exit_game, 3000L);
                                if (result == null) {
                                    LOG.w(DBG, TAG, "Invalid result(NULL) of GetMobileInfoMsg ");
                                    throw new IOException();
                                }
                            }catch(IOException e) {
                                e.printStackTrace();
                            }  
                                
                            // As in start game, a heart beat is queued and the timer set 5 s back
                            // before the heart beat thread resumes.
                            reqHeartBeat();
                            resume_heart_beat_thread(4);
                        
                            break;
                        }while(false);
                    
                        break;
                    }
                    case 4: { // heart beat
                        do{
                            if(! connection.isConnected()) {
                                LOG.e(DBG, TAG, "Internal error : the connection is not open, check it please");
                                break;
                            }
                            synchronized (ConnectManager.session_lock) {
                                if (joystick.getPhoneState() == STATE_DISCONNECT || joystick.getPhoneState() == STATE_FAILED) {
                                   if(DBG) LOG.d(DBG, TAG, "TCP_CMD_HEART_BEAT: the current status is : " + statusmap.get(getJoysticks().getPhoneState()));
                                    break;
                                }
                            }
                                
                            try {
                               // Sent without waiting for a reply; the reply comes back through
                               // onData as type 107, which resets the timer.
                               byte[] byte_ret = DataConverter.toBytes(com.andlisoft.station.protocol.Message.buildHeartBeatMsg().getData());
                               if(DBG) LOG.i(DBG, TAG, "Send heartbeat to server: device = " + joystick.toString());
                                connection.send(byte_ret);
                            } catch(IOException e) {
                                e.printStackTrace();
                            }   
                            
                            break;
                        }while(false);
                        break;
                    }
                }
            } while (false);
        }
    };
    
    @Override
    public boolean onData(DATATYPE type, byte[] data) {
        boolean mResult = true;
        
        do {
            switch (type) {
                case DATA: {
                    CommandCommon commandCommon;
                    try {
                        commandCommon = (CommandCommon) com.andlisoft.station.protocol.Message.parseMessage(data, false);
                        if (commandCommon == null) {
                            mResult = false;
                            break;
                        }
                        
                        // Type 107 resets the timer to now; types below 100 push it to 5 s ago and
                        // are handed to MessageProcess with the joystick address; any other type
                        // is parsed and then ignored.
                        if(commandCommon.Type == 107) { // heart beat reply
                            update_heart_beat_time();
                        }else if(commandCommon.Type < 100) {
                            update_heart_beat_time(4);
                            if (!MessageProcess.process(joystick.getAddress(), data, false)) {
                                LOG.e(DBG, TAG, "Error: dispatch event, device = " + joystick.toString());
                                mResult = false;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        mResult = false;
                        break;
                    }
                } break;
                // Any type other than DATA queues reqDisconnect(false), which leads to
                // STATE_ABNORMAL if the session was up.
                case EXCEPTION:
                default: {   // connect exception, notify user
                    reqDisconnect(false);
                } break;
            } 
        }while(false);
        
        return mResult;
    }

}
