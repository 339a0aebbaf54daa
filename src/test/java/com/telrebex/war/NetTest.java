package com.telrebex.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentatix.common.Net;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import sfs2x.client.core.BaseEvent;
import standin.GameServer;

public class NetTest extends GameTestBase {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0, "XGame");
        new Thread(server::serve).start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private void connect() throws Exception {
        Net.connect("127.0.0.1", server.getPort());
        await("sfs_internal_connect_success");
    }

    @Test
    public void sessionRunsAgainstTheServer() throws Exception {
        connect();
        assertTrue(Net.isConnected());
        assertEquals("127.0.0.1", Net.getIp());
        assertEquals(server.getPort(), Net.getPort());
        assertFalse(Net.hasUser());

        Net.login("alice", "pw", "XGame", "{\"lv\":3}");
        assertEquals("sfs_internal_login_success {\"data\":{\"lv\":3},\"zone\":\"XGame\",\"user\":{\"name\":\"alice\",\"id\":1}}",
                await("sfs_internal_login_success"));
        assertEquals("XGame", Net.getZone());
        assertTrue(Net.hasUser() && Net.hasUser("alice") && !Net.hasUser("bob"));

        SFSObject params = new SFSObject();
        params.putUtfString("k", "v");
        Net.send("direct", params);
        assertEquals("sfs_internal_extension {\"cmd\":\"direct\",\"params\":{\"k\":\"v\"}}", await("sfs_internal_extension"));

        Net.logout();
        await("sfs_internal_logout");
        assertFalse(Net.hasUser("alice"));

        Net.killConnection();
        await("sfs_internal_connect_lost");
        assertFalse(Net.isConnected());
        assertNull(Net.sfsClient);
    }

    @Test
    public void jsonGoesOutByTypeAndComesBackAsJson() throws Exception {
        connect();
        Net.send("echo", "{\"n\":1,\"big\":2147483648,\"f\":1.5,\"ok\":true,\"s\":\"x\",\"gone\":null,"
                + "\"o\":{\"k\":\"v\"},\"a\":[1,\"two\",null,2.5,false,[3],{\"z\":4},8589934592]}");
        assertEquals("sfs_internal_extension {\"cmd\":\"echo\",\"params\":{\"n\":1,\"big\":2147483648,\"f\":1.5,\"ok\":true,"
                + "\"s\":\"x\",\"o\":{\"k\":\"v\"},\"a\":[1,\"two\",2.5,false,[3],{\"z\":4},8589934592]}}",
                await("sfs_internal_extension"));
        Net.send("bad", "not json");
        await("sfs_internal_extension {\"cmd\":\"bad\",\"params\":{}}");
    }

    @Test
    public void wrongZoneIsALoginError() throws Exception {
        connect();
        Net.login("alice", "pw", "Other", "{}");
        assertEquals("sfs_internal_login_error {\"errorMessage\":\"Zone Other does not exist\",\"errorCode\":2}",
                await("sfs_internal_login_error"));
        assertFalse(Net.hasUser());
    }

    @Test
    public void failedConnectReleasesTheClientAndEmptyArgumentsKeepTheLastHost() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Net.connect("127.0.0.1", port);
        await("sfs_internal_connect_error");
        assertNull(Net.sfsClient);

        connect();
        Net.disconnect();
        Net.connect("", 0);
        await("sfs_internal_connect_success");
        assertEquals("127.0.0.1", Net.getIp());
        assertEquals(server.getPort(), Net.getPort());
    }

    @Test
    public void udpInitSucceedsOnlyWithSuccessTrue() throws Exception {
        Map<String, Object> arguments = new HashMap<String, Object>();
        Net.getInstance().dispatch(new BaseEvent("udpInit", arguments));
        assertTrue(posted().contains("sfs_udp_init_error"));
        arguments.put("success", true);
        Net.getInstance().dispatch(new BaseEvent("udpInit", arguments));
        assertTrue(posted().contains("sfs_udp_init"));
    }

    @Test
    public void networkChecksFollowTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Net.isNetworkReachable() && Net.isNetworkReachableViaWiFi() && !Net.isNetworkReachableViaWWAN());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Net.isNetworkReachableViaWWAN() && !Net.isNetworkReachableViaWiFi());

        assertTrue(Net.isSocketReachable("127.0.0.1", server.getPort()));
        assertTrue(Net.isHostReachable("127.0.0.1"));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Net.isNetworkReachable() || Net.isNetworkReachableViaWiFi() || Net.isNetworkReachableViaWWAN());
        Net.connect("127.0.0.1", server.getPort());
        assertNull(Net.sfsClient);
    }
}
