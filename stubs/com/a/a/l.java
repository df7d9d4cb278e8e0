// Stands in for the request queue of the HTTP request queue library: worker threads perform, parse and post delivery to the main looper.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class l {

    private static final int WORKERS = 4;
    /** Requests added to any queue whose delivery or error call has not run yet. */
    private static final AtomicInteger pending = new AtomicInteger();
    private static final AtomicLong added = new AtomicLong();

    private final b cache;
    private final f network;
    private final PriorityBlockingQueue<Waiting> waiting = new PriorityBlockingQueue<Waiting>();

    /** The byte argument selects nothing. */
    public l(b cache, f network, byte unused) {
        this.cache = cache;
        this.network = network;
    }

    /** True when every request added to any queue has been delivered or reported as failed. */
    public static boolean idle() {
        return pending.get() == 0;
    }

    /** Starts the worker threads. */
    public void a() {
        for (int n = 0; n < WORKERS; n++) {
            Thread worker = new Thread(this::work, "request-queue-" + n);
            worker.setDaemon(true);
            worker.start();
        }
    }

    public <T> void a(k<T> request) {
        pending.incrementAndGet();
        waiting.add(new Waiting(request, request.f(), added.getAndIncrement()));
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

    private <T> void perform(final k<T> request) {
        m<T> response;
        try {
            response = request.a(network.a(request));
            if (response != null && response.cacheEntry != null) {
                cache.put(request.getUrl(), response.cacheEntry);
            }
        } catch (Exception e) {
            response = null;
        }
        final m<T> parsed = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (parsed == null) {
                        request.errorListener.a();
                    } else {
                        request.a(parsed.result);
                    }
                } finally {
                    pending.decrementAndGet();
                }
            }
        });
    }

    /** Orders by priority, then by the order of adding. */
    private static final class Waiting implements Comparable<Waiting> {
        final k<?> request;
        final k.a priority;
        final long order;

        Waiting(k<?> request, k.a priority, long order) {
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
