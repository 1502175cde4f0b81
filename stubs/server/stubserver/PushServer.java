/*
 * Stub of the shop's push server, for runs and tests on this machine: own code on Netty 3 with
 * the app's ObjectEncoder/ObjectDecoder framing. A client logs in with an Information carrying
 * its IMSI; the server then sends it, one Information each, the pushes queued for that IMSI in
 * stubs/data/shop.json ("netPushes") or by a test's call.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.shop.sys.Information;
import com.melsatia.gz163.domain.GetPush;
import com.myandroid.shop.client.LoginAction;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;

public class PushServer {
    private final Map<String, List<GetPush>> queued = new HashMap<>();
    private final Map<String, Channel> online = new HashMap<>();
    private ServerBootstrap bootstrap;
    private Channel listening;

    public PushServer(JSONObject data) {
        JSONObject pushes = data.getJSONObject("netPushes");
        for (String imsi : pushes.keySet()) {
            JSONArray list = pushes.getJSONArray(imsi);
            for (int i = 0; i < list.size(); i++) {
                JSONObject p = list.getJSONObject(i);
                queue(imsi, new GetPush(p.getIntValue("pushId"), p.getIntValue("type"),
                        p.getString("flag"), p.getString("context"), p.getIntValue("adid")));
            }
        }
    }

    public void start() {
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                return Channels.pipeline(new ObjectEncoder(),
                        new ObjectDecoder(ClassResolvers.softCachingResolver(
                                PushServer.class.getClassLoader())), new Login());
            }
        });
        bootstrap.setOption("reuseAddress", true);
        listening = bootstrap.bind(new InetSocketAddress("127.0.0.1", LoginAction.PORT));
    }

    public void stop() {
        listening.close().awaitUninterruptibly();
        synchronized (this) {
            for (Channel c : online.values()) {
                c.close().awaitUninterruptibly();
            }
        }
        bootstrap.releaseExternalResources();
    }

    /** A test's own call (or the data's): a push for this IMSI, sent now if it is online. */
    public synchronized void queue(String imsi, GetPush push) {
        Channel channel = online.get(imsi);
        if (channel != null && channel.isConnected()) {
            channel.write(new Information(push));
        } else {
            queued.computeIfAbsent(imsi, k -> new ArrayList<>()).add(push);
        }
    }

    private synchronized void login(String imsi, Channel channel) {
        online.put(imsi, channel);
        List<GetPush> pending = queued.remove(imsi);
        for (int i = 0; pending != null && i < pending.size(); i++) {
            channel.write(new Information(pending.get(i)));
        }
    }

    private class Login extends SimpleChannelHandler {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            login(String.valueOf(((Information) e.getMessage()).getObject()), e.getChannel());
        }
    }
}
