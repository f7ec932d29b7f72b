/*
 * Base activity that runs one UDP channel for its subclasses. onStart starts a new thread that
 * binds a Netty datagram channel with broadcast enabled on local port 5200 and then blocks until
 * the channel closes. channelActive stores the context that sendData writes through, sending to
 * port 5200 at the given ip. Each received datagram is passed to the overridable handleData
 * together with the pos from the latest sendData call. When the channel closes after an error, or
 * onDestroy shuts the group down, the group ends and the next onStart can bind again.
 */
package com.telromex.unialarm.activity.pc;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.utils.ByteUitls;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;

public abstract class UDPnlActivity extends BaseActivity {

    /**
     * Written on the background thread and read on the UI thread in onStart and onDestroy, so it
     * is volatile.
     */
    private volatile EventLoopGroup group;
    private ChannelHandlerContext ctx;
    protected String ip;
    /**
     * Tag from the most recent send, handed to handleData for every packet received after it.
     */
    protected int pos;
    protected byte[] cmd;
    private Bootstrap bootstrap;
    /**
     * Port is the destination port of sends, and MyPort is the local port the channel binds to.
     */
    public static final int Port = 5200;
    public static final int MyPort = 5200;

    @Override
    protected void onStart() {
        super.onStart();
        // The channel is kept across stop and start, so it is only bound while none is running.
        if (this.group != null && !this.group.isShuttingDown()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                udpStart();
            }
        }).start();
    }

    /**
     * 初始化并运行
     */
    private void udpStart() {
        this.bootstrap = new Bootstrap();
        this.group = new NioEventLoopGroup();
        try {
            ((Bootstrap) ((Bootstrap) ((Bootstrap) this.bootstrap.group(this.group)).channel(NioDatagramChannel.class)).option(ChannelOption.SO_BROADCAST, true)).handler(this.scHandler);
            // Blocks this thread until the channel closes. The finally block then shuts the group
            // down, so isShuttingDown becomes true and onStart binds a new channel.
            this.bootstrap.bind(MyPort).sync().channel().closeFuture().await();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.group.shutdownGracefully();
        }
    }

    /**
     * UDP发送
     */
    public void sendData(String ip, byte[] cmd, int pos) {
        SystemLog.out("-------------------ip=" + ip + "   cmd=" + ByteUitls.stardHex(ByteUitls.bytes2hex01(cmd)));
        // ip and pos are stored before sending, so any reply is passed to handleData with this
        // pos.
        this.ip = ip;
        this.pos = pos;
        try {
            // ctx stays null until channelActive runs, so a call before then ends in the catch
            // block and nothing is sent. copiedBuffer copies cmd, so the caller may reuse its
            // array.
            UDPnlActivity.this.ctx.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(cmd), new InetSocketAddress(ip, Port)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private SimpleChannelInboundHandler scHandler = new SimpleChannelInboundHandler<DatagramPacket>() {
        // SimpleChannelInboundHandler releases the packet after this returns, so handleData must
        // copy any content it keeps.
        protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
            //接收数据
            SystemLog.out("-----------------------channelRead0");
            handleData(ctx, packet, pos);
        }

        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            //相当于初始化, 可返回数据
            SystemLog.out("------------channelActive  cmd=" + cmd + "  ip=" + ip + "   port=" + Port);
            // Storing the context here is what makes sendData work.
            UDPnlActivity.this.ctx = ctx;

            super.channelActive(ctx);

        }

        public void channelRead(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
            super.channelRead(channelHandlerContext, o);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
            SystemLog.out("---------------exceptionCaught");
            // Closing the channel completes the closeFuture that udpStart waits on, which then
            // shuts the group down.
            ctx.close();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.group != null) {
            this.group.shutdownGracefully();
        }
    }

    /**
     * Empty by default; subclasses override it to read replies. It runs on the Netty event loop
     * thread, not the UI thread.
     */
    public void handleData(ChannelHandlerContext ctx, DatagramPacket packet, int pos) {

    }
}
