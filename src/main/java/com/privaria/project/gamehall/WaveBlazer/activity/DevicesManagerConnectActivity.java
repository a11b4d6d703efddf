package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.tcp.ConnectionWifi;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * 输入手机IP连接, 该activity 为DevicesManagerMainActivity中 connect 页面
 */
public class DevicesManagerConnectActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "DevicesManagerConnectActivity";
	private static final boolean DBG = true;

	/**
	 * The address the player last asked to connect; DevicesManagerListActivity reads it to tell a
	 * connection started here from an automatic one.
	 */
	public static String connectIp = null;

	private EditText[] ipFields;
	private ImageButton connect;
	private ImageButton cancel;

	private DevicesManagerMainActivity father;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.devices_connect);
		init();
	}

	private void init()
	{
		mContext = this.getApplicationContext();
		// Like the sibling tabs, this only works hosted by DevicesManagerMainActivity.
		father = (DevicesManagerMainActivity) getParent();

		ipFields = new EditText[] {
				(EditText) this.findViewById(R.id.equipment_connect_ip1),
				(EditText) this.findViewById(R.id.equipment_connect_ip2),
				(EditText) this.findViewById(R.id.equipment_connect_ip3),
				(EditText) this.findViewById(R.id.equipment_connect_ip4) };
		connect = (ImageButton) this.findViewById(R.id.equipment_button);
		cancel = (ImageButton) this.findViewById(R.id.equipment_cancel);

		connect.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.equipment_button:
			{
				String ip = readIp();
				if (ip != null)
				{
					connectIp = ip;
					int ret = ConnectManager.addDeviceWifi(ip, ConnectionWifi.DEFAULT_PORT, ConnectManager.REQUESTSRC.UI);
					LOG.d(DBG, TAG, "连接 ip: " + ip + " ret = " + ret);
					// the list tab shows the device and its state
					father.setCurrentTab(father.STATE_LISTPAGE);
				}
			}
				break;
			case R.id.equipment_cancel:
			{
				father.setCurrentTab(father.STATE_LISTPAGE);
			}
				break;
			default:
				break;
		}
	}

	/**
	 * The four fields as a dotted address, or null (after a toast) when one is empty or over 255.
	 */
	private String readIp()
	{
		StringBuilder ip = new StringBuilder();
		for (int i = 0; i < ipFields.length; i++)
		{
			String part = ipFields[i].getText().toString().trim();
			if (part.length() == 0)
			{
				Toast.makeText(mContext, R.string.inputIP, Toast.LENGTH_SHORT).show();
				return null;
			}
			int value;
			try
			{
				value = Integer.parseInt(part);
			} catch (NumberFormatException e)
			{
				value = -1;
			}
			if (value < 0 || value > 255)
			{
				Toast.makeText(mContext, R.string.checkIP, Toast.LENGTH_SHORT).show();
				return null;
			}
			if (i > 0)
			{
				ip.append('.');
			}
			ip.append(value);
		}
		return ip.toString();
	}
}
