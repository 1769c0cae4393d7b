/*
 * Requests native ads for one placement, builds native ad adapters from the placement that comes
 * back, and hands them to a listener. a() sends the request through the request client, which
 * calls back into the error or response method registered in the constructor. While refresh is
 * enabled, each callback posts the refresh runnable. That runnable repeats the request when md.a
 * returns true for the context, and otherwise retries after five seconds. c() turns refresh off
 * and removes any pending run.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class a implements il.b {

    private final String placementId;
    private final int adCount;
    private final Context context;

    private final il adRequestClient;
    private gb placement;
    private final r adapterRegistry;
    private a_2 listener;
    private final if_ adConfig;
    @Nullable
    private final AdSize adSize;
    private boolean refreshEnabled;
    private final Handler handler;

    private final Runnable refreshRunnable;

    private String requestId;

    private final hh k;

    /**
     * Registers this loader as the request client's callback before any request can be sent, and
     * starts with refresh enabled.
     */
    public a(Context context, String placementId, if_ adConfig, @Nullable AdSize adSize, int adCount) {
        this.context = context;
        this.placementId = placementId;
        this.adConfig = adConfig;
        this.adSize = adSize;
        this.adCount = adCount;
        this.adRequestClient = new il(this.context);
        this.adRequestClient.a(this);
        this.adapterRegistry = new r();
        this.refreshEnabled = true;
        this.handler = new Handler();
        this.refreshRunnable = new b(this);
        this.k = hi.a(this.context);
        gh.a(this.context);
    }

    static {
        kk.a();
    }

    /**
     * Walks the entries by calling placement.e() until it returns null; placement.d() only sets
     * the list's initial capacity.
     */
    private List<v> buildNativeAds() {
        final gb placement = this.placement;
        fz adEntry = placement.e();
        final List<v> ads = new ArrayList<>(placement.d());
        for (; adEntry != null; adEntry = placement.e()) {
            // An adapter is requested from the registry for each entry and used only if it is
            // non-null and of NATIVE placement type.
            final AdAdapter adapter = this.adapterRegistry.a(AdPlacementType.NATIVE);
            if (adapter != null && adapter.getPlacementType() == AdPlacementType.NATIVE) {
                final HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("data", adEntry.c());
                hashMap.put("definition", placement.a());
                final v nativeAdapter = (v) adapter;
                // Only the success callback adds the adapter to the result list; errors and the
                // other callbacks are ignored, so a failed entry is simply absent from the list.
                nativeAdapter.a(this.context, new ae() {
                    @Override
                    public void a(final v ad) {
                        ads.add(nativeAdapter);
                    }

                    @Override
                    public void a(final v ad, final ib error) {
                    }

                    @Override
                    public void b(final v ad) {
                    }

                    @Override
                    public void c(final v ad) {
                    }
                }, this.k, hashMap, ht.P());
            }
        }
        return ads;
    }

    public void a() {
        ih requestInfo;
        try {
            // If building the request info throws, the error goes through the same path as a
            // failed response, which also schedules a refresh.
            requestInfo = new ih(this.context, null, null, null);
        }
        catch (ic exception) {
            this.a(ib.a(exception));
            return;
        }
        // The ad size is sent as height then width when one is set, and as null otherwise; the
        // test-mode and child-directed flags come from AdSettings.
        final ik request = new ik(this.context, new gn(this.context, false), this.placementId, (this.adSize != null) ? new ku(this.adSize.getHeight(), this.adSize.getWidth()) : null, this.adConfig, null, this.adCount, AdSettings.isTestMode(this.context), AdSettings.isChildDirected(), requestInfo, ky.a(gy.B(this.context)), this.requestId);
        this.adRequestClient.a(request);
    }

    public void a(final a_2 listener) {
        this.listener = listener;
    }

    public void a(final String requestId) {
        this.requestId = requestId;
    }

    public void c() {
        this.refreshEnabled = false;
        // Removing callbacks cancels only a refresh that is already posted; clearing the flag
        // keeps later callbacks from posting new ones.
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    @Override
    public void a(final ib error) {
        // After an error the next attempt is scheduled 30 minutes (1,800,000 ms) later.
        if (this.refreshEnabled) {
            this.handler.postDelayed(this.refreshRunnable, 1800000L);
        }
        if (this.listener != null) {
            this.listener.a(error);
        }
    }

    @Override
    public void a(final io_2 response) {
        final gb placement = response.a();
        // A response without a placement is thrown as an error before any refresh is scheduled.
        if (placement == null) {
            throw new IllegalStateException("no placement in response");
        }
        if (this.refreshEnabled) {
            // Fall back to a 30-minute refresh when the placement sets none
            long refreshDelay;
            if ((refreshDelay = placement.a().c()) == 0L) {
                refreshDelay = 1800000L;
            }
            this.handler.postDelayed(this.refreshRunnable, refreshDelay);
        }
        // The placement must be stored before buildNativeAds(), which reads it.
        this.placement = placement;
        final List<v> nativeAds = this.buildNativeAds();
        if (this.listener != null) {
            // Zero built ads is reported as a NO_FILL error rather than as an empty list.
            if (nativeAds.isEmpty()) {
                this.listener.a(ib.a(AdErrorType.NO_FILL, ""));
                return;
            }
            this.listener.a(nativeAds);
        }
    }

    public void b() {
    }

    public interface a_2 {
        void a(final ib error);

        void a(final List<v> ads);
    }

    static final class b extends lh<a>
    {
        b(final a loader) {
            super(loader);
        }

        @Override
        public void run() {
            a loader;
            if ((loader = this.a()) == null) {
                return;
            }
            // When the check fails, no request is sent and the runnable is reposted every 5000 ms
            // until the check passes or c() removes it.
            if (md.a(loader.context)) {
                loader.a();
                return;
            }
            loader.handler.postDelayed(loader.refreshRunnable, 5000L);
        }
    }
}
