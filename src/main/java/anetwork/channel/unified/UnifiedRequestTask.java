/*
 * Runs one request through an ordered list of interceptors and then to the cache or the network.
 * The constructor stamps the start time, and start() submits a ChainStarter to the thread pool and
 * returns a future right away. InterceptorChain walks the interceptors by index. After the last
 * one it picks a cache or network task, submits it, and schedules a TimeoutTask. cancel() and the
 * chain share RequestState, and its isDone flag keeps cancellation from running twice and stops
 * further interceptor steps.
 */
package anetwork.channel.unified;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.request.Request;
import anet.channel.statist.ExceptionStatistic;
import anet.channel.thread.ThreadPoolFactory;
import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.cache.Cache;
import anetwork.channel.cache.CacheManager;
import anetwork.channel.config.NetworkConfigCenter;
import anetwork.channel.entity.Repeater;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.InterceptorManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class UnifiedRequestTask {

    /**
     * Shared by the chain, the running task, the timeout task and cancel().
     */
    RequestState state;

    public UnifiedRequestTask(RequestConfig rc, Repeater listener) {
        // The listener gets the config's sequence number before the state that holds it is
        // created.
        listener.setSeqNo(rc.getSeqNo());
        this.state = new RequestState(rc, listener);
        rc.getStatistic().start = System.currentTimeMillis();

    }


    /**
     * start async request.
     * @return request task future
     */
    public final Future start() {
        if (ALog.isPrintLog(2)) {
            ALog.i("anet.UnifiedRequestTask", "request", state.seqNum, "Url", state.config.getUrlString());
        }

        ChainStarter chainStarter = new ChainStarter(this);
        // Priority 0 is used for both the chain start and the final interceptor task.
        ThreadPoolFactory.submitPriorityTask(chainStarter, 0);
        // Returned before the chain has run, so the future can be cancelled while interceptors are
        // still pending.
        return new RequestTaskFuture(this);
    }


    final void cancel() {
        // The compare-and-set lets this block run only if isDone was still false, so repeated
        // cancel calls finish the request at most once.
        if (state.isDone.compareAndSet(false, true)) {
            if (ALog.isPrintLog(2)) {
                ALog.i("anet.UnifiedRequestTask", "task cancelled", state.seqNum);
            }
            state.cancelTimeoutTask();
            state.cancelRunningTask();
            // The -204 code is stored in the statistic before onFinish so the listener and the
            // committed stat both see it.
            state.statistic.resultCode = -204;
            state.callback.onFinish(new DefaultFinishEvent(-204, null, state.statistic));
            AppMonitor.getInstance().commitStat(new ExceptionStatistic(-204, null, state.config.getStatistic(), null));
        }
    }

    /**
     * Each link knows the index of the next interceptor to run; a new link is made per step rather
     * than advancing one shared counter.
     */
    final class InterceptorChain {
        private int index = 0;
        private Request originalRequest = null;
        private Callback listener = null;

        InterceptorChain(int index, Request originalRequest, Callback listener) {
            this.index = index;
            this.originalRequest = originalRequest;
            this.listener = listener;
        }

        public final Future proceed(Request request, Callback listener) {
            Future chainFuture = null;
            // Once cancelled or timed out, the chain stops here and returns null without calling
            // further interceptors.
            if (state.isDone.get()) {
                ALog.i("anet.UnifiedRequestTask", "request canneled or timeout in processing interceptor", request.getSeq());
            } else if (index < InterceptorManager.getSize()) {
                // Worked case with two interceptors: links 0 and 1 call interceptors 0 and 1, and
                // link 2 falls through to the network branch.
                InterceptorChain next = new InterceptorChain(index + 1, request, listener);
                chainFuture = InterceptorManager.getInterceptor(index).intercept(next);
            } else {
                // request to network
                state.config.setAwcnRequest(request);

                // Later events go to the callback handed down by the last interceptor, which may
                // wrap the original listener.
                state.callback = listener;

                Cache cache = null;
                // A cache is looked up only when HTTP caching is on and the request header is not
                // exactly "no-cache".
                if (NetworkConfigCenter.isHttpCacheEnabled() && !"no-cache".equals(request.getHeaders().get("Cache-Control"))) {
                    String key = state.config.getUrlString();
                    cache = CacheManager.getCache(state.config.getRequestUrl());
                }


                // A non-null cache routes the request through the cache interceptor; otherwise it
                // goes straight to the network.
                state.runningTask = cache != null ? (new CacheInterceptor(state, cache)) : (new NetworkInterceptor(state, null, null));
                // execute the interceptor
                ThreadPoolFactory.submitPriorityTask(state.runningTask, 0);

                TimeoutTask timeoutTask = new TimeoutTask(UnifiedRequestTask.this);
                // The timeout is scheduled after the task is submitted, using the config's wait
                // timeout in milliseconds, and its handle is kept so cancel can stop it.
                state.timeoutTask = ThreadPoolFactory.submitScheduledTask(timeoutTask, state.config.getWaitTimeout(), TimeUnit.MILLISECONDS);
            }

            // Null when the request is done and on the terminal step; otherwise whatever the
            // interceptor returned.
            return chainFuture;
        }
    }
}
