/*
 * Runs a foreground service that keeps a Netty UDP socket bound on port 5200 with broadcast
 * allowed, bridging the app and devices on the local network. Other components send a
 * SEND_UDP_DATA broadcast carrying an "ip" string and a "cmd" byte array. The receiver passes
 * these to sendData, which writes one datagram to that address on port 5200 through the stored
 * channel context. Each incoming datagram reaches channelRead0, and handleData copies its bytes
 * and rebroadcasts them inside the app under REVICE_DATA with the extra "data". The shared ctx is
 * set only in channelActive, so sends work only after udpStart, run on its own thread from
 * onCreate, has bound the socket.
 */
package com.telromex.unialarm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.utils.ByteUitls;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;

public class UDPservice extends Service {
    /**
     * Created in udpStart and shut down there when the channel closes; onDestroy also shuts it
     * down if it exists.
     */
    private EventLoopGroup group;
    /**接收到网关应答的字节数据*/
    public final static String REVICE_DATA = "revice_data";
    /**发送数据的指令给udp接听数据*/
    public final static String SEND_UDP_DATA = "send_udp_data";

    /**网关搜索指令*/
    public final static byte NET_SEARCH_CODE =0x01;
    /**手机搜索APP*/
    public final static byte PHONE_SEARCH_CODE =0x02;
    /**邮箱配置*/
    public final static byte EMAIL_CODE =0x03;
    /**时间配置*/
    public final static byte TIME_CODE =0x04;
    /**事件配置*/
    public final static byte EVENT_CODE =0x05;
    /**取消关联*/
    public final static byte UNLINK_CODE=0x06;
    /**重要参数密码设置*/
    public final static byte PASS_CODE =0x07;
    /**网络配置*/
    public final static byte ANP_CODE =0x08;
    /**防区属性*/
    public final static byte ZONE_CODE =0x09;
    /**接收配置*/
    public final static byte REVICE_CODE =0x0a;
    /**报警电话BCD格式的电话号码 */
    public final static byte ALARM_CALL_CODE =0x0b;
    /**定时配置*/
    public final static byte TIMER_CODE =0x0c;
    /**异网关联*/
    public final static byte ARCOSS_LINK_CODE =0x0D;
    /**取消联动*/
    public final static byte ARCOSS_UNLINK_CODE =0x0E;
    /**0普通模式控制*/
    public final static byte NOR_CODE =0x0F;
    /**控制码控制 */
    public final static byte CONTROL_CODE =0x10;
    /**学习*/
    public final static byte STUDY_CODE=0x11;
    /**在家*/
    public final static byte IN_HOME_CODE=0x12;
    /**离家布防*/
    public final static byte OUT_HOME_CODE=0x13;
    /**撤防*/
    public final static byte UNDEFENCE_CODE=0x14;
    /**打开声音*/
    public final static byte SOUND_OPEN_CODE=0x15;
    /**关闭声音*/
    public final static byte SOUND_CLOSE_CODE=0x16;
    /**远程E级报警*/
    public final static byte CONTROL_STATE_CODE=0x17;

    /**
     * Set once the socket becomes active and read by sendData from other threads; it stays null
     * until then.
     */
    public ChannelHandlerContext ctx;

    public final static String NET_SET_FINISH = "NET_SET_FINISH";
    //服务端端口
    public final static int Port = 5200;
    /**
     * Limited-broadcast address: with SO_BROADCAST set in udpStart, a datagram sent to it reaches
     * every host on the local segment.
     */
    public static final String Serivce_ip = "255.255.255.255";
    //设置成自己的端口
    public final static int MyPort = 5200;

    public static final String START_CMD = "7EB7820102D75A7E";

    /**
     * Typed for DatagramPacket, so channelRead0 sees only datagrams.
     */
    private SimpleChannelInboundHandler scHandler =  new SimpleChannelInboundHandler<DatagramPacket>(){
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            // The base class matches the type, calls channelRead0 and then releases the packet, so
            // its buffer must not be kept once channelRead0 returns.
            super.channelRead(ctx, msg);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext channelHandlerContext, DatagramPacket datagramPacket) throws Exception {
            SystemLog.out("-----------------------channelRead0");
            handleData(datagramPacket);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            super.exceptionCaught(ctx, cause);
            SystemLog.out("---------------exceptionCaught");
            // Closing the channel completes the closeFuture awaited in udpStart, which then shuts
            // down the event loop; this code does not bind again afterwards.
            ctx.close();
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            // Netty queues writes made from threads outside the event loop onto it, so sendData
            // can use this context from a broadcast thread.
            UDPservice.this.ctx = ctx;
            SystemLog.out("------------------udp服务开启");
            super.channelActive(ctx);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SEND_UDP_DATA)){
                String ip = intent.getStringExtra("ip");
                // With no "cmd" extra this is null.
                byte[] cmd = intent.getByteArrayExtra("cmd");
                sendData(ip,cmd);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel branch covers O and later, so the notification channel always exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "xxx";
                //前台服务通知
                NotificationChannel channel = new NotificationChannel(id, "xxx", NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // A missing notification manager returns from onCreate before the receiver is
                // registered and the UDP thread started, so no socket is opened.
                if (manager == null) return;
                manager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this, id)
                        .setAutoCancel(true)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
                // 1 is the foreground notification id.
                startForeground(1, notification);
            } else {
                Notification.Builder builder = new Notification.Builder(this, this.getClass().getSimpleName());
                startForeground(1, builder.build());

            }
        }

        IntentFilter filter= new IntentFilter();
        filter.addAction(SEND_UDP_DATA);
        // Not exported, so only SEND_UDP_DATA broadcasts from within the app trigger sends.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        SystemLog.out("---------------------UDPservice开启");
        // udpStart blocks until the channel closes, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                udpStart();
            }
        }).start();
    }

    private void udpStart(){
        final Bootstrap bootstrap = new Bootstrap();
        // group is assigned on this background thread, so onDestroy can find it still null if it
        // runs first.
        group= new NioEventLoopGroup();

        try {
            // SO_BROADCAST permits sends to broadcast addresses, and every received datagram is
            // dispatched to scHandler.
            bootstrap.group(group).channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .handler(scHandler);

            // sync() waits for the bind and throws if it fails, for example when the port is
            // taken. await() then blocks until the channel closes, after which finally releases
            // the loop.
            bootstrap.bind(MyPort).sync().channel().closeFuture().await();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            group.shutdownGracefully();
        }
    }

    public void sendData(String ip, byte[] bytes){
        SystemLog.out("-------------------ip="+ip+"   cmd="+ ByteUitls.stardHex(ByteUitls.bytes2hex01(bytes)));
        try {
            // 发送UDP消息 内容和地址端口
            DatagramPacket packet = new DatagramPacket(Unpooled.copiedBuffer(bytes), new InetSocketAddress(ip, MyPort));
            // Before channelActive has run, ctx is null; the resulting exception is caught below
            // and the datagram is dropped.
            ctx.writeAndFlush(packet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleData(DatagramPacket msg){
        // copy() gives a packet with its own buffer, so reading it leaves the original untouched.
        // The copy is released here once its bytes are taken; the base class releases the
        // original.
        ByteBuf buf = msg.copy().content();
        // The array is sized to every readable byte; a 10-byte datagram gives a 10-byte array
        // holding the whole payload.
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        buf.release();
        SystemLog.out("-------------------revicer="+ByteUitls.stardHex(ByteUitls.bytes2hex01(data)));
        Intent intent = new Intent();
        intent.setAction(REVICE_DATA);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("data",data);
        sendBroadcast(intent);
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        // Copies count bytes starting at begin: subBytes({1,2,3,4}, 1, 2) returns {2,3}. If begin
        // + count exceeds src.length, arraycopy throws IndexOutOfBoundsException; a negative count
        // fails when the array is allocated.
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // group is null when onCreate returned early or the background thread has not yet reached
        // udpStart.
        if (group != null) {
            group.shutdownGracefully();
        }
    }
}
