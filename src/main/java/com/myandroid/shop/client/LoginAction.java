/*
 * Opens a Netty 3 client connection to the push server on PORT and sends an Information object
 * built from the IMSI as its first message. Each channel's pipeline serializes outgoing objects,
 * deserializes incoming ones and hands them to a ClientHandler built with the stored context.
 */
package com.myandroid.shop.client;

import android.content.Context;

import com.android.shop.Constants;
import com.android.shop.handler.ClientHandler;
import com.android.shop.sys.Information;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;

/**
 * Logs in to the push server at Constants.PUSH_URL with the IMSI; ClientHandler turns what the
 * server then sends into notifications.
 */
public class LoginAction {
	public static final int PORT = 8202;

	private final Context context;

	public LoginAction(Context context) {
		this.context = context;
	}

	/** Returns whether the connection was made; the login itself is sent once it is. */
	public boolean connect(String imsi) {
		// Two cached pools serve as Netty's boss and worker threads; they are released here only
		// when the connect fails.
		ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				// Order matters: the decoder sits before the handler so ClientHandler receives
				// objects, not bytes. The resolver loads classes through this class's loader.
				return Channels.pipeline(new ObjectEncoder(),
						new ObjectDecoder(ClassResolvers.softCachingResolver(getClass()
								.getClassLoader())), new ClientHandler(context));
			}
		});
		bootstrap.setOption("connectTimeoutMillis", 5000);
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(Constants.PUSH_URL, PORT));
		// Blocks the calling thread until the connect finishes or the 5000 ms timeout passes. A
		// true result means only that the socket opened, since the write below is asynchronous.
		if (!future.awaitUninterruptibly().isSuccess()) {
			bootstrap.releaseExternalResources();
			return false;
		}
		future.getChannel().write(new Information(imsi));
		return true;
	}
}
