/*
 * An Observer that hands a request's outcome to a SubscriberListener and keeps the shared service
 * hub from HttpMethods up to date. A delivered value clears the hub's paths with clearAllPath, and
 * every failure whose message is not a number records one with addRunedPath. The Disposable saved
 * in onSubscribe is disposed by closeSubscriber before the listener sees onNext or onError. Start
 * notifications go through a ProgressHandler bound to the main looper, so onStart runs on the main
 * thread whichever thread calls onSubscriberStart.
 */
package com.cydara.subscribers;

import android.os.Looper;
import android.util.Log;

import com.cydara.http.HttpMethods;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;

/**
 * 把请求结果转交给SubscriberListener
 * 调用者自己对请求数据进行处理
 */
public class ProgressSubscriber<T> implements Observer<T>{
    private static final String TAG="ProgressSubscriber";
    private SubscriberListener subscriberListener;
    private ProgressHandler handler;
    private Disposable disposable;
    private OnRetryListener onRetryListener;

    public ProgressSubscriber(SubscriberListener subscriberListener) {
        this.subscriberListener=subscriberListener;
        handler=new ProgressHandler(Looper.getMainLooper(),subscriberListener);
    }

    /**
     * 解除订阅
     */
    public void closeSubscriber() {
        // 当事件结束(无论是完成或是取消事件)将解除订阅事件
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            Log.e("wxy","is gc");
            System.gc();
        }
    }

    /**
     * 在主线程通知订阅开始
     */
    public void onSubscriberStart(){
        if(handler!=null){
            handler.obtainMessage(ProgressHandler.SUBSCRIBER_ON_START).sendToTarget();
        }
    }

    /**
     * 正常完成时解除订阅
     */
    @Override
    public void onComplete() {
        closeSubscriber();
    }



    /**
     * 请求错误执行
     * @param e 错误
     */
    @Override
    public void onError(Throwable e) {
        closeSubscriber();
        // A message that parses as an int is passed to the listener unchanged. A null or
        // non-numeric message throws here and sends the error to the catch branch below.
        try{
            // 错误信息为数字时表示业务错误码
            int resultCode = Integer.valueOf(e.getMessage());
            if(subscriberListener!=null) {
                subscriberListener.onError(e.getMessage(), e);
            }
        }catch(Exception e1){
            // Network-level failures trigger onRetry when a retry listener was set; otherwise they
            // are reported to the listener's onError.
            if(e instanceof SocketException
                    ||e instanceof SocketTimeoutException
                    ||e instanceof ConnectException) {
                //自动include的反馈
                HttpMethods.getInstance().getServiceHub().addRunedPath();
                //Resend 有Resend这个方法的时候再去反馈
                if(null != onRetryListener){
                    try {
                        onRetryListener.onRetry();
                    }catch (Exception ex){
                        Log.e(TAG,"Throwable:"+"__onRetry"+e.toString());
                    }
                }else if(subscriberListener!=null){
                    subscriberListener.onError("30401003", e);
                }
            }else{
                // Failures that are neither numeric nor network-level are logged. They are
                // reported with the same fixed code "30401003" as network failures that have no
                // retry listener.
                Log.e(TAG,"Throwable:"+e.toString());
                HttpMethods.getInstance().getServiceHub().addRunedPath();
                if(subscriberListener!=null) {
                    subscriberListener.onError("30401003", e);
                }
            }
        }
    }


    /**
     * 保存订阅，用于之后解除
     */
    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that closeSubscriber can cancel the request; it stays null until RxJava calls
        // this.
        this.disposable = d;
    }

    @Override
    public void onNext(T t) {
        // The first value disposes the subscription, which cuts off any later emissions from the
        // source. The hub's recorded paths are then cleared before the value is handed to the
        // listener.
        closeSubscriber();
        HttpMethods.getInstance().getServiceHub().clearAllPath();
        if(subscriberListener!=null) {
            subscriberListener.onNext(t);
        }
    }
    public void setOnRetryListener(OnRetryListener onRetryListener){
        this.onRetryListener = onRetryListener;
    }

    public interface OnRetryListener{
        void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException;

    }

}
