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

    private final String b;
    private final int g;
    private final Context a_3;

    private final il c;
    private gb m;
    private final r d;
    private a_2 l;
    private final if_ e;
    @Nullable
    private final AdSize f;
    private boolean h;
    private final Handler i;

    private final Runnable j;

    private String n;

    private final hh k;

    public a(Context context, String placementId, if_ adConfig, @Nullable AdSize adSize, int adCount) {
        this.a_3 = context;
        this.b = placementId;
        this.e = adConfig;
        this.f = adSize;
        this.g = adCount;
        this.c = new il(this.a_3);
        this.c.a(this);
        this.d = new r();
        this.h = true;
        this.i = new Handler();
        this.j = new b(this);
        this.k = hi.a(this.a_3);
        gh.a(this.a_3);
    }

    static {
        kk.a();
    }

    /**
     * Drains placement.e() until it returns null. Each entry gets a fresh NATIVE adapter from the
     * registry. An entry is skipped when no adapter, or an adapter of another type, is returned.
     */
    private List<v> d() {
        final gb placement = this.m;
        fz adEntry = placement.e();
        final List ads = new ArrayList<>(placement.d());
        for (; adEntry != null; adEntry = placement.e()) {
            final AdAdapter adapter = this.d.a(AdPlacementType.NATIVE);
            if (adapter != null && adapter.getPlacementType() == AdPlacementType.NATIVE) {
                final HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("data", adEntry.c());
                hashMap.put("definition", placement.a());
                final v nativeAdapter = (v) adapter;
                nativeAdapter.a(this.a_3, new ae() {
                    @Override
                    public void a(final v ad) {
                        // Only adapters that report a successful load are collected. The result is
                        // filled only if the load calls back before this method returns.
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
        return (List)ads;
    }

    public void a() {
        ih requestInfo;
        try {
            requestInfo = new ih(this.a_3, null, null, null);
        }
        catch (ic exception) {
            this.a(ib.a(exception));
            return;
        }
        // Ad size is sent as height then width, and only when one was given. The request id set
        // through a(String) is attached, or null if none was set.
        final ik request = new ik(this.a_3, new gn(this.a_3, false), this.b, (this.f != null) ? new ku(this.f.getHeight(), this.f.getWidth()) : null, this.e, null, this.g, AdSettings.isTestMode(this.a_3), AdSettings.isChildDirected(), requestInfo, ky.a(gy.B(this.a_3)), this.n);
        this.c.a(request);
    }

    public void a(final a_2 listener) {
        this.l = listener;
    }

    public void a(final String requestId) {
        this.n = requestId;
    }

    public void c() {
        // Stops refreshing. Later errors and responses no longer schedule another load.
        this.h = false;
        this.i.removeCallbacks(this.j);
    }

    @Override
    public void a(final ib error) {
        // After an error, a retry is scheduled in 1,800,000 ms, which is 30 minutes.
        if (this.h) {
            this.i.postDelayed(this.j, 1800000L);
        }
        if (this.l != null) {
            this.l.a(error);
        }
    }

    @Override
    public void a(final io_2 response) {
        final gb placement = response.a();
        // A response without a placement is treated as a programming error, not as no-fill.
        if (placement == null) {
            throw new IllegalStateException("no placement in response");
        }
        if (this.h) {
            // Fall back to a 30-minute refresh when the placement sets none
            long refreshDelay;
            if ((refreshDelay = placement.a().c()) == 0L) {
                refreshDelay = 1800000L;
            }
            this.i.postDelayed(this.j, refreshDelay);
        }
        // The placement must be stored before d(), which reads it.
        this.m = placement;
        final List<v> buildNativeAds = this.d();
        if (this.l != null) {
            // An empty build is reported as NO_FILL rather than as an empty list.
            if (buildNativeAds.isEmpty()) {
                this.l.a(ib.a(AdErrorType.NO_FILL, ""));
                return;
            }
            this.l.a(buildNativeAds);
        }
    }

    public void b() {
    }

    public interface a_2 {
        void a(final ib error);

        void a(final List<v> ads);
    }

    /**
     * Holds the loader through lh, whose a() can return null. In that case the refresh is skipped.
     */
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
            // Reloads only when the check on the context passes. Otherwise it checks again after 5
            // seconds.
            if (md.a(loader.a_3)) {
                loader.a();
                return;
            }
            loader.i.postDelayed(loader.j, 5000L);
        }
    }
}
