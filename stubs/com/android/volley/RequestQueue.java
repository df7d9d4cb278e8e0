// Stands in for the request queue of the HTTP request queue library: worker threads perform, parse and post delivery to the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RequestQueue {

    private static final int WORKERS = 4;
    /** Requests added to any queue whose delivery or error call has not run yet. */
    private static final AtomicInteger pending = new AtomicInteger();
    private static final AtomicLong added = new AtomicLong();

    private final Cache cache;
    private final Network network;
    private final PriorityBlockingQueue<Waiting> waiting = new PriorityBlockingQueue<Waiting>();

    /** The byte argument selects nothing. */
    public RequestQueue(Cache cache, Network network, byte unused) {
        this.cache = cache;
        this.network = network;
    }

    /** True when every request added to any queue has been delivered or reported as failed. */
    public static boolean idle() {
        return pending.get() == 0;
    }

    /** Starts the worker threads. */
    public void start() {
        for (int n = 0; n < WORKERS; n++) {
            Thread worker = new Thread(this::work, "request-queue-" + n);
            worker.setDaemon(true);
            worker.start();
        }
    }

    public <T> void add(Request<T> request) {
        pending.incrementAndGet();
        waiting.add(new Waiting(request, request.getPriority(), added.getAndIncrement()));
    }

    private void work() {
        while (true) {
            Waiting next;
            try {
                next = waiting.take();
            } catch (InterruptedException e) {
                return;
            }
            perform(next.request);
        }
    }

    private <T> void perform(final Request<T> request) {
        Response<T> response;
        try {
            response = request.parseNetworkResponse(network.performRequest(request));
            if (response != null && response.cacheEntry != null) {
                cache.put(request.getUrl(), response.cacheEntry);
            }
        } catch (Exception e) {
            response = null;
        }
        final Response<T> parsed = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (parsed == null) {
                        request.errorListener.onErrorResponse();
                    } else {
                        request.deliverResponse(parsed.result);
                    }
                } finally {
                    pending.decrementAndGet();
                }
            }
        });
    }

    /** Orders by priority, then by the order of adding. */
    private static final class Waiting implements Comparable<Waiting> {
        final Request<?> request;
        final Request.Priority priority;
        final long order;

        Waiting(Request<?> request, Request.Priority priority, long order) {
            this.request = request;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(Waiting other) {
            int byPriority = priority.compareTo(other.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
