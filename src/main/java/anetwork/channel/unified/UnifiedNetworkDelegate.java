/*
 * Sends network requests on behalf of remote callers by turning each ParcelableRequest into a
 * RequestConfig and starting a UnifiedRequestTask with a listener around it. asyncSend hands the
 * caller's listener to the task through a Repeater. getConnection instead feeds a
 * ConnectionListener into a ConnectionDelegate and gives that delegate the task's future. syncSend
 * is built on getConnection: it copies status, description, body and headers from the delegate
 * into a NetworkResponse, and reports failures as negative status codes instead of throwing.
 */
package anetwork.channel.unified;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.bytes.ByteArrayPool;
import anet.channel.util.ALog;
import anet.channel.util.StringUtils;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ConnectionDelegate;
import anetwork.channel.aidl.adapter.ConnectionListener;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.sdk.NetworkSdkSetting;

import java.io.ByteArrayOutputStream;

/**
 * Unified网络请求代理类
 */
public abstract class UnifiedNetworkDelegate extends RemoteNetwork.Stub {
	
	/**
	 * Passed into each RequestConfig built here; being protected, a subclass can change the count.
	 */
	protected int retryTimes = 1;
	
	public UnifiedNetworkDelegate(Context context) {
		// The SDK is set up once per delegate instance, before any request can reach the send
		// methods.
		NetworkSdkSetting.init(context);
	}

	
	@Override
	public final NetworkResponse syncSend(ParcelableRequest request) throws RemoteException{
		return executeSync(request);
	}

	@Override
	public final ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener callback) throws RemoteException{
		try {
			// Any exception while building the config or starting the task is logged with the
			// sequence number and rethrown as a RemoteException that carries only the message
			// text.
			RequestConfig requestConfig = new RequestConfig(request, retryTimes);
			return startRequest(requestConfig, callback);
		} catch (Exception e) {
			ALog.e("anet.UnifiedNetworkDelegate", "asyncSend failed", request.getSeqNo(), e);
			throw new RemoteException(e.getMessage());
		} 
	}
	
	/**
	 * 执行请求任务
	 */
	private static ParcelableFuture startRequest(RequestConfig rc, ParcelableNetworkListener callback) throws RemoteException {
		// The Repeater receives the config's sequence number from the task constructor;
		// task.start() only schedules the work, so the future comes back at once.
		Repeater listener = new Repeater(callback, rc);
		UnifiedRequestTask task = new UnifiedRequestTask(rc, listener);
		return new ParcelableFutureResponse(task.start());
	}
	
	@Override
	public final Connection getConnection(ParcelableRequest request) throws RemoteException{

		try {
			RequestConfig requestConfig = new RequestConfig(request, retryTimes);
			ConnectionDelegate call = new ConnectionDelegate(requestConfig);
			final ParcelableFuture future = startRequest(requestConfig, new ConnectionListener(call));
			// The request is already running when the delegate receives its future.
			call.setFuture(future);
			return call;
		} catch (Exception e) {
			ALog.e("anet.UnifiedNetworkDelegate", "asyncSend failed", request.getSeqNo(), e);
			throw new RemoteException(e.getMessage());
		}
	}
	
	private NetworkResponse executeSync(ParcelableRequest request) {
		NetworkResponse response = new NetworkResponse();
		try {
			// The cast holds because getConnection always returns a ConnectionDelegate.
			ConnectionDelegate call = (ConnectionDelegate) getConnection(request);
			response.setStatusCode(call.getStatusCode());
			response.setDesc(call.getDesc());
			ParcelableInputStream stream = call.getInputStream();
			if (stream != null) {

				ByteArray array = null;
				try {
				// The buffer is sized to the stream length up front so a body of known size needs
				// no regrowth.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(call.getInputStream().length());
				// The pooled buffer is borrowed and must be refunded in the finally block, even
				// when a read fails.
				array = ByteArrayPool.Holder.instance.retrieve(2048);
				int count = -1; 

				// Reads until -1; each pass copies only the count bytes actually filled, so a
				// short final read adds no stale data.
				while ((count = stream.read(array.getBuffer())) != -1) {
					bos.write(array.getBuffer(), 0, count);
				}
				response.setBytedata(bos.toByteArray());
				// Headers are copied only when a body stream exists, so a response with no stream
				// has no header fields.
				response.setConnHeadFields(call.getConnHeadFields());
				} finally {
					if (array != null) {
						ByteArrayPool.Holder.instance.refund(array);
					}
					stream.close();
				}
			}

		} catch (RemoteException e) {
			// A RemoteException overwrites any status already set with -103 and, if it has a
			// message, appends it to the existing description after a "|", e.g. "desc|timeout".
			response.setStatusCode(-103);
			String msg = e.getMessage();
			if (!TextUtils.isEmpty(msg)) {
				response.setDesc(StringUtils.concatString(response.getDesc(), "|", msg));
			}
		} catch (Exception e) {
			// Any other failure becomes -201, and the message is not kept.
			response.setStatusCode(-201);
		}
		return response;
	}
}
