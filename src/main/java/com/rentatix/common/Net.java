/*
 * Wraps one shared SmartFox client for the game's native layer. connect() creates the client when
 * needed and registers the singleton as the listener for its events. dispatch() turns each event
 * into a Native notification: either a bare name, or a name plus the event arguments converted to
 * JSON. Outgoing login and extension requests take JSON strings, which are converted recursively
 * into SFS objects and arrays. When a connection is lost or fails, or disconnect() runs, the
 * listeners are removed and the static sfsClient is set to null, so the next connect() builds a
 * new client. The remaining static helpers report reachability, the current server and device
 * details, and most of them print and swallow any throwable and return an empty, false or zero
 * default.
 */
package com.rentatix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telrebex.war.GameActivity;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

/**
 * The singleton instance exists only to act as the IEventListener; static methods reach it through
 * getInstance() to add or remove listeners and to release the client.
 */
public class Net implements IEventListener {

	/**
	 * Created lazily by getInstance(), which is synchronized so two threads cannot each create
	 * their own instance.
	 */
	private static Net instance = null;

	/**
	 * Default host and port for connect(); a non-empty ip or a positive port passed to connect()
	 * overwrites them, and later calls keep the new values.
	 */
	private static String mIp = "sfs-test.example";
	private static String mZone = "XGame_aom_test_1";
	private static int mPort = 6666;
	private static int mPort2 = 6666;

	public static synchronized Net getInstance() {
		if (instance == null) {
			instance = new Net();
		}
		return instance;
	}

	/**
	 * Passed to the SmartFox constructor when connect() creates a new client.
	 */
	public static boolean debug = false;

	/**
	 * Null whenever no client is live; set by connect() and cleared by releaseSfsClient().
	 */
	public static SmartFox sfsClient = null;
	// ////////////////////////////////////////////////////////////
	// response
	public static String EXTENSION = "sfs_internal_extension";
	/**
	 * CONNECTION_* and UDP_* names are posted with no payload. EXTENSION, LOGIN_* and LOGOUT are
	 * posted through onResponse with the event arguments as JSON.
	 */
	public static String CONNECTION_SUCCESS = "sfs_internal_connect_success";
	public static String CONNECTION_LOST = "sfs_internal_connect_lost";
	public static String CONNECTION_ERROR = "sfs_internal_connect_error";
	public static String CONNECTION_RETRY = "sfs_internal_connect_retry";
	public static String CONNECTION_RESUME = "sfs_internal_connect_resume";
	public static String LOGIN_SUCCESS = "sfs_internal_login_success";
	public static String LOGIN_ERROR = "sfs_internal_login_error";
	public static String LOGOUT = "sfs_internal_logout";
	public static String UDP_INIT = "sfs_udp_init";
	public static String UDP_INIT_ERROR = "sfs_udp_init_error";
	public static String SOCKET_ERROR = "sfs_socket_error";

	/**
	 * Event types are matched case-insensitively. The lost, socket-error and failed-connection
	 * cases release the client before posting, so a handler that reacts by calling connect() gets
	 * a fresh client instead of the dead one.
	 */
	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		Log.i("cocos2d-x java", EXTENSION + " " + event.getType());
		if (event.getType().equalsIgnoreCase("extensionResponse")) {
			Map<String, Object> arg = event.getArguments();
			Log.i("cocos2d-x java", EXTENSION + arg.toString());
			onResponse(EXTENSION, arg);
		} else if (event.getType().equalsIgnoreCase("connectionLost")) {
			releaseSfsClient();
			Native.postNotification(CONNECTION_LOST);
		} else if (event.getType().equalsIgnoreCase("socketError")) {
			releaseSfsClient();
			Native.postNotification(CONNECTION_ERROR);
		} else if (event.getType().equalsIgnoreCase("connection")) {
			// equals(true) autoboxes to Boolean.TRUE, so only a Boolean true counts as success;
			// any other value releases the client and reports an error.
			if (event.getArguments().get("success").equals(true)) {
				Native.postNotification(CONNECTION_SUCCESS);
			} else {
				releaseSfsClient();
				Native.postNotification(CONNECTION_ERROR);
			}
		} else if (event.getType().equalsIgnoreCase("connectionRetry")) {
			Native.postNotification(CONNECTION_RETRY);
		} else if (event.getType().equalsIgnoreCase("connectionResume")) {
			Native.postNotification(CONNECTION_RESUME);
		} else if (event.getType().equalsIgnoreCase("loginError")) {
			Map<String, Object> arg = event.getArguments();
			Log.i("cocos2d-x java", LOGIN_ERROR + arg.toString());
			onResponse(LOGIN_ERROR, arg);
		} else if (event.getType().equalsIgnoreCase("login")) {
			Map<String, Object> arg = event.getArguments();
			Log.i("cocos2d-x java", LOGIN_SUCCESS + arg.toString());
			onResponse(LOGIN_SUCCESS, arg);
		} else if (event.getType().equalsIgnoreCase("logout")) {
			Map<String, Object> arg = event.getArguments();
			Log.i("cocos2d-x java", LOGOUT + arg.toString());
			onResponse(LOGOUT, arg);
		} else if (event.getType().equalsIgnoreCase("udpInit")) {
			// A udpInit event with no "success" key is reported the same way as an explicit
			// failure.
			if (event.getArguments().containsKey("success")) {
				if ((boolean) event.getArguments().get("success")) {
					Native.postNotification(UDP_INIT);
				} else {
					Native.postNotification(UDP_INIT_ERROR);
				}
			} else {
				Native.postNotification(UDP_INIT_ERROR);
			}
		} else if (event.getType().equalsIgnoreCase("socketError")) {
			Map<String, Object> arg = event.getArguments();
			Log.i("cocos2d-x java", SOCKET_ERROR + arg.toString());
			onResponse(SOCKET_ERROR, arg);
		}
	}

	/**
	 * Listeners are removed before the reference is dropped, so later events from the old client
	 * no longer reach dispatch. Does nothing when there is no client.
	 */
	private void releaseSfsClient() {
		if (sfsClient != null) {
			removeListener();
			sfsClient = null;
		}
	}

	/**
	 * Requires sfsClient to be non-null; connect() calls it once for each client it creates, right
	 * after construction.
	 */
	private void addListener() {
		sfsClient.addEventListener("connection", this);
		sfsClient.addEventListener("connectionLost", this);
		sfsClient.addEventListener("connectionRetry", this);
		sfsClient.addEventListener("connectionResume", this);
		sfsClient.addEventListener("socketError", this);
		sfsClient.addEventListener("extensionResponse", this);
		sfsClient.addEventListener("login", this);
		sfsClient.addEventListener("loginError", this);
		sfsClient.addEventListener("logout", this);
		sfsClient.addEventListener("connectionAttemptHttp", this);
		sfsClient.addEventListener("udpInit", this);
		sfsClient.addEventListener("socketError", this);
	}

	/**
	 * Mirrors addListener event for event; the two lists must stay in step, or a released client
	 * could keep calling dispatch.
	 */
	private void removeListener() {
		sfsClient.removeEventListener("connection", this);
		sfsClient.removeEventListener("connectionLost", this);
		sfsClient.removeEventListener("connectionRetry", this);
		sfsClient.removeEventListener("connectionResume", this);
		sfsClient.removeEventListener("socketError", this);
		sfsClient.removeEventListener("extensionResponse", this);
		sfsClient.removeEventListener("login", this);
		sfsClient.removeEventListener("loginError", this);
		sfsClient.removeEventListener("logout", this);
		sfsClient.removeEventListener("connectionAttemptHttp", this);
		sfsClient.removeEventListener("udpInit", this);
		sfsClient.removeEventListener("socketError", this);
	}

	// ////////////////////////////////////////////////////////////
	// parse and post request message

	private static void onResponse(String cmd, Map<String, Object> response) {
		// The notification carries cmd plus a JSON string built from the event's argument map.
		Native.postNotification(cmd, HashMapToJSON(response));
	}

	/**
	 * The JSON text comes from the SFSObject's own toJson after the map is converted below.
	 */
	private static String HashMapToJSON(Map<String, Object> response) {
		return HashMapToSFSObject(response).toJson();
	}

	/**
	 * Copies each argument into an SFSObject under the same key, matching its runtime type. For an
	 * SFSUser, its properties map is converted recursively into a nested object. Any other type is
	 * logged and left out; for example, {success=true, zone="Z"} becomes putBool("success") and
	 * putUtfString("zone").
	 */
	private static ISFSObject HashMapToSFSObject(Map<String, Object> response) {
		ISFSObject object = new SFSObject();
		Set<String> keys = response.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object value = response.get(key);
			Log.i("cocos2d-x java", "key " + key + " value " + value.getClass().getName());
			if (value instanceof Boolean) {
				object.putBool(key, (Boolean) value);
			} else if (value instanceof Double) {
				object.putDouble(key, (Double) value);
			} else if (value instanceof Integer) {
				object.putInt(key, (Integer) value);
			} else if (value instanceof ISFSObject) {
				ISFSObject obj = (ISFSObject) value;
				Log.i("cocos2d-x java", "ISFSObject size " + obj.size() + " json " + obj.toJson());
				object.putSFSObject(key, obj);
			} else if (value instanceof ISFSArray) {
				ISFSArray obj = (ISFSArray) value;
				Log.i("cocos2d-x java", "ISFSArray size " + obj.size() + " json " + obj.toJson());
				object.putSFSArray(key, obj);
			} else if (value instanceof SFSUser) {
				SFSUser user = (SFSUser) value;
				object.putSFSObject(key, HashMapToSFSObject(user.getProperties()));
			} else if (value instanceof Long) {
				object.putLong(key, (Long) value);
			} else if (value instanceof String) {
				object.putUtfString(key, (String) value);
			} else {
				Log.i("cocos2d-x java", "HashMapToSFSObject missed class " + value.getClass().getName());
			}
		}
		return object;
	}

	// ////////////////////////////////////////////////////////////
	// network

	public static boolean isConnected() {
		// Reports false when no client exists, without asking SmartFox.
		return sfsClient == null ? false : sfsClient.isConnected();
	}

	/**
	 * connect("", 0) reuses the last host and port. If AOEUtil reports no network, nothing is
	 * attempted and no notification is posted. An existing client is reused without registering
	 * listeners again.
	 */
	public static void connect(String ip, int port) {
		if (!TextUtils.isEmpty(ip))
			mIp = ip;
		if (port > 0)
			mPort = port;
		if (AOEUtil.isNetworkAvailable(GameActivity.getInstance())) {
			if (sfsClient == null) {
				sfsClient = new SmartFox(debug);
				sfsClient.setDebug(true);
				getInstance().addListener();
			}
			// make sure the SmartFox handshake class is visible to the context class loader
			try {
				// This check runs on every connect call, not only when a client is first created.
				Class.forName("sfs2x.client.controllers.system.ResHandshake", true,
						Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				Log.d("aowe", "reset class loader");
				Thread.currentThread().setContextClassLoader(sfsClient.getClass().getClassLoader());
			}
			sfsClient.connect(mIp, mPort);
		}
	}

	/**
	 * If sfsClient.disconnect() throws, releaseSfsClient() is skipped and the client reference
	 * stays set; the throwable is only printed.
	 */
	public static void disconnect() {
		try {
			if (sfsClient != null) {
				sfsClient.disconnect();
				getInstance().releaseSfsClient();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only sends the request; the client stays assigned, and the server's reply comes back through
	 * dispatch as a LOGOUT notification.
	 */
	public static void logout() {
		try {
			if (sfsClient != null)
				sfsClient.send(new LogoutRequest());
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when no client exists. Invalid JSON produces an empty parameter object rather
	 * than an error. A NullPointerException from send drops the client and requests garbage
	 * collection, but no notification tells the native layer about it.
	 */
	public static void login(String username, String passwd, String zone, String json) {
		Log.i("cocos2d-x java", "login " + username + " json " + json);
		if (sfsClient != null) {
			Log.i("cocos2d-x java", "login " + username + " json " + json);
			try {
				sfsClient.send(new LoginRequest(username, passwd, zone, fromJSONToSFSObject(json)));
			} catch (NullPointerException e) {
				getInstance().releaseSfsClient();
				Runtime.getRuntime().gc();
			}

		}
	}

	/**
	 * Same flow as login: the JSON is converted to SFS parameters, and a NullPointerException
	 * releases the client without posting anything.
	 */
	public static void send(String cmd, String json) {
		if (sfsClient != null) {
			try {
				sfsClient.send(new ExtensionRequest(cmd, fromJSONToSFSObject(json)));
			} catch (NullPointerException e) {
				getInstance().releaseSfsClient();
				Runtime.getRuntime().gc();
			}
		}
	}

	/**
	 * The prebuilt object is sent as given, with no JSON conversion.
	 */
	public static void send(String cmd, ISFSObject object) {
		if (sfsClient != null) {
			try {
				sfsClient.send(new ExtensionRequest(cmd, object));
			} catch (NullPointerException e) {
				getInstance().releaseSfsClient();
				Runtime.getRuntime().gc();
			}

		}
	}

	/**
	 * Malformed JSON is printed and replaced by an empty SFSObject, so callers still send a
	 * request, just with no parameters.
	 */
	private static ISFSObject fromJSONToSFSObject(String json) {
		ISFSObject object = null;
		try {
			object = fromJSONObjectToSFSObject(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			object = new SFSObject();
		}
		return object;
	}

	/**
	 * Element order is kept, and each value keeps the numeric type org.json gave it.
	 * JSONObject.NULL matches none of the branches, so it is logged and skipped. An exception ends
	 * the loop, and the elements converted so far are returned.
	 */
	private static ISFSArray fromJSONArrayToSFSArray(JSONArray jsonArray) {
		ISFSArray array = new SFSArray();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				Object value = jsonArray.opt(i);

				if (value instanceof Boolean) {
					array.addBool(jsonArray.optBoolean(i));
				} else if (value instanceof Double) {
					array.addDouble(jsonArray.optDouble(i));
				} else if (value instanceof Integer) {
					array.addInt(jsonArray.optInt(i));
				} else if (value instanceof JSONArray) {
					array.addSFSArray(fromJSONArrayToSFSArray(jsonArray.optJSONArray(i)));
				} else if (value instanceof JSONObject) {
					array.addSFSObject(fromJSONObjectToSFSObject(jsonArray.optJSONObject(i)));
				} else if (value instanceof Long) {
					array.addLong(jsonArray.optLong(i));
				} else if (value instanceof String) {
					array.addUtfString(jsonArray.optString(i));
				} else {
					Log.i("cocos2d-x java", "fromJSONArrayToSFSArray missed class " + value.getClass().getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Keys are visited in jsonObject.keys() order, and nested arrays and objects recurse through
	 * the two converters. A null value (JSONObject.NULL) is logged and dropped. An exception part
	 * way through returns an object holding only the keys converted before it.
	 */
	private static ISFSObject fromJSONObjectToSFSObject(JSONObject jsonObject) {
		ISFSObject object = new SFSObject();
		try {
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object value = jsonObject.get(key);
				if (value instanceof Boolean) {
					object.putBool(key, jsonObject.optBoolean(key, false));
				} else if (value instanceof Double) {
					object.putDouble(key, jsonObject.optDouble(key, 0));
				} else if (value instanceof Integer) {
					object.putInt(key, jsonObject.optInt(key, 0));
				} else if (value instanceof JSONArray) {
					object.putSFSArray(key, fromJSONArrayToSFSArray(jsonObject.optJSONArray(key)));
				} else if (value instanceof JSONObject) {
					object.putSFSObject(key, fromJSONObjectToSFSObject(jsonObject.optJSONObject(key)));
				} else if (value instanceof Long) {
					object.putLong(key, jsonObject.optLong(key, 0));
				} else if (value instanceof String) {
					object.putUtfString(key, jsonObject.optString(key, ""));
				} else {
					Log.i("cocos2d-x java", "fromJSONObjectToSFSObject missed class " + value.getClass().getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Returns "" when there is no client or when the lookup throws.
	 */
	public static String getIp() {
		try {
			if (sfsClient != null) {
				return sfsClient.getCurrentIp();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * Returns 0 when there is no client or when the lookup throws.
	 */
	public static int getPort() {
		try {
			if (sfsClient != null) {
				return sfsClient.getCurrentPort();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns "" when there is no client or when the lookup throws.
	 */
	public static String getZone() {
		try {
			if (sfsClient != null) {
				return sfsClient.getCurrentZone();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Same check that connect() uses before attempting a connection; any throwable gives false.
	 */
	public static boolean isNetworkReachable() {
		try {
			return AOEUtil.isNetworkAvailable(GameActivity.getInstance());
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Only the active network is examined; no active network, or a failure getting the service
	 * from GameActivity, gives false.
	 */
	public static boolean isNetworkReachableViaWiFi() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) GameActivity.getInstance()
					.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Same as the Wi-Fi check, but it compares against TYPE_MOBILE.
	 */
	public static boolean isNetworkReachableViaWWAN() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) GameActivity.getInstance()
					.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Counts the users held in the client's user manager; false when no client exists.
	 */
	public static boolean hasUser() {
		try {
			return sfsClient != null ? sfsClient.getUserManager().getUserCount() > 0 : false;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Checks by name in the client's user manager; false when no client exists or the lookup
	 * throws.
	 */
	public static boolean hasUser(String userName) {
		try {
			return sfsClient != null ? sfsClient.getUserManager().containsUserName(userName) : false;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Delegates to DeviceUUID using the Cocos2dx activity context.
	 */
	public static String getDeviceUUID() {
		return DeviceUUID.obtain(Cocos2dxActivity.getContext()).getDeviceUUID();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Unlike disconnect(), the client stays assigned and its listeners stay registered, so any
	 * events that follow still pass through dispatch.
	 */
	public static void killConnection() {
		Log.i("cocos2d-x java", "killConnection");
		try {
			if (sfsClient != null) {
				sfsClient.killConnection();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one ping and blocks the calling thread until it exits. Only exit status 0 counts as
	 * reachable; failing to start the process, or being interrupted, gives false.
	 */
	public static boolean isHostReachable(String ip) {
		Runtime runtime = Runtime.getRuntime();
		try {
			// pass the host as a single argument so it can't add options to the command
			Process ipProcess = runtime.exec(new String[] { "ping", "-c", "1", ip });
			int exitValue = ipProcess.waitFor();
			ipProcess.destroy();
			return (exitValue == 0);
		} catch (IOException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (InterruptedException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Waits at most 500 ms for the TCP connect. exists becomes true only if connect returns, and
	 * the finally block closes the socket in both outcomes, so a refused or timed-out port gives
	 * false.
	 */
	public static boolean isSocketReachable(String ip, int port) {
		boolean exists = false;

		Socket socket = null;
		try {
			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(ip, port);
			socket.connect(socketAddress, 500);
			exists = true;
		} catch (IOException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			if (null != socket) {
				try {
					socket.close();
				} catch (IOException e) {
					if (e != null) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					if (e != null) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
					if (e != null) {
						e.printStackTrace();
					}
				}
			}
		}
		return exists;
	}
}
