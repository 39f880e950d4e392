package com.mob.mcl.link;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mob.MobSDK;
import com.mob.mcl.d.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

/** Mob's long link on loopback: connect to the stored address and get the ping answered. */
@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {

    @Test
    public void connectsAndThePingIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (Socket s = server.accept()) {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        OutputStream out = s.getOutputStream();
                        while (true) {
                            in.readByte();
                            int length = in.readInt();
                            int type = in.readInt();
                            long requestId = in.readLong();
                            in.skipBytes(length);
                            out.write(ByteBuffer.allocate(17).put((byte) 1).putInt(0).putInt(type).putLong(requestId).array());
                            out.flush();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
            peer.setDaemon(true);
            peer.start();
            MobSDK.init(app, "key", "secret");
            d_2.a("127.0.0.1:" + server.getLocalPort());
            LinkManager link = LinkManager.getInstance();
            link.init(app, "key", "secret");
            link.refreshAddresses();

            assertTrue(link.connect(2000));
            assertTrue(link.isConnected());
            assertTrue(link.reachable);
        }
    }
}
