package com.telredex.app.pts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import fakenet.FakeNet;

/**
 * Does the phone's part for the launcher and the tests: an Android id, a release build and Play services before
 * the app starts ({@link #phone}), starts the replacement server, grants the permissions a user would grant, starts
 * the manifest's launcher activity, follows the activities the app starts, taps views of the top window (dialogs
 * included) and tells what the screen shows.
 */
public final class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Threads that ran before the driver: waited for only while a pool's thread among them runs a task. */
    private final java.util.Set<Thread> baseline = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
    /** Intents the app started that leave the app (browser, share, installer, ...). */
    public final List<Intent> external = new ArrayList<>();
    /** Each started activity of the app with the activity that started it and the intent, to hand results back. */
    private final java.util.Map<Activity, Object[]> starters = new java.util.HashMap<>();

    private static Application lastApp;

    public AppDriver() {
        // Each test has a new application and storage folders, while FileProvider and Glide keep the first test's
        // folders in static state: drop it once per test.
        Application app = RuntimeEnvironment.getApplication();
        if (lastApp == app) return;
        lastApp = app;
        try {
            Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            Field g = com.bumptech.glide.Glide.class.getDeclaredField("glide");
            g.setAccessible(true);
            com.bumptech.glide.Glide glide = (com.bumptech.glide.Glide) g.get(null);
            if (glide != null && glide.getContext() != app) com.bumptech.glide.Glide.tearDown();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a phone has before the app starts (Robolectric starts {@code TestPhoneThemeShopApplication}, which calls this
     * first): an Android id, a release build's tags, Google Play services with its advertising id service, and the
     * system's delivery of broadcasts with data to the manifest's receivers (Robolectric matches their actions only).
     */
    public static void phone(Application app) {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        org.robolectric.shadows.ShadowBuild.setTags("release-keys");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PhonePlayServices.install(app);
        // A phone's system connects a bound service while the app's thread waits for it; Robolectric's main looper runs
        // only while a test idles it, so a client that blocks for the connection would wait past its test.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
            for (android.content.pm.ActivityInfo r : pi.receivers) {
                for (android.content.IntentFilter f : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, r.name))) {
                    if (f.countDataSchemes() == 0) continue;
                    app.registerReceiver((android.content.BroadcastReceiver) Class.forName(r.name).getDeclaredConstructor().newInstance(), f,
                            r.exported ? android.content.Context.RECEIVER_EXPORTED : android.content.Context.RECEIVER_NOT_EXPORTED);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AppDriver launch(String uri) {
        FakeNet.install();
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // "draw over other apps", as a user allows it
            startProviders(app);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> ri = app.getPackageManager().queryIntentActivities(main, 0);
            ResolveInfo r = ri.get(0);
            intent = main.setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
        }
        if (uri != null && !uri.isEmpty()) intent.putExtra("uri", uri); // as a push notice hands it on
        AppDriver d = new AppDriver();
        d.start(intent);
        d.settle();
        return d;
    }

    private static boolean providersStarted;

    /** The system creates the manifest's content providers before the first activity (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static synchronized void startProviders(Application app) {
        if (providersStarted) return;
        providersStarted = true;
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            if (pi.providers == null) return;
            for (android.content.pm.ProviderInfo p : pi.providers) {
                Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(p.name)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity of the app the way the system would. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        Activity prev = top();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (prev != null) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(c);
            c.setup();
            if (prev != null && !prev.isFinishing()) stack.get(stack.size() - 2).stop();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /**
     * Runs the main looper and follows started activities until nothing happens for a while: the app's
     * network calls run on real threads and post their results to the main looper.
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + Long.getLong("launch.settle.ms", 15000);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            boolean busy = idle();
            busy |= follow();
            busy |= cleanup();
            busy |= working();
            if (busy) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 400) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (System.currentTimeMillis() >= deadline) System.out.println("settle: still busy after the deadline: " + busyThreads());
    }

    private String busyThreads() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (baseline.contains(t) || t == Thread.currentThread()) continue;
            sb.append(t.getName()).append('/').append(t.getState())
                    .append(e.getValue().length > 0 ? " at " + e.getValue()[0] : "").append("; ");
        }
        return sb.toString();
    }

    /** Whether a thread of the app runs, reads the network or sleeps before posting its result. */
    private boolean working() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            // the app's start and earlier tests leave pools (AsyncTask's, Rx's, coroutines') whose threads take its later tasks
            if ((baseline.contains(t) && !runsTask(st)) || t == Thread.currentThread() || t.getName().startsWith("fakenet")
                    || t.getName().equals("RenderThread")) continue;
            // the JDK's keep-alive cache sleeps while it holds idle connections: housekeeping, not the app's work
            if (t.getName().startsWith("Keep-Alive-")) continue;
            if (t.getState() == Thread.State.RUNNABLE) return true;
            if (t.getState() == Thread.State.TIMED_WAITING && st.length > 0 && st[0].getMethodName().startsWith("sleep")) return true;
        }
        return false;
    }

    /** Whether a pool's thread runs a task, rather than waits for one. */
    private static boolean runsTask(StackTraceElement[] st) {
        boolean worker = false;
        for (StackTraceElement f : st) {
            if (f.getMethodName().equals("getTask")) return false;
            worker |= f.getMethodName().equals("runWorker");
        }
        return worker;
    }

    private boolean idle() {
        org.robolectric.shadows.ShadowLooper l = shadowOf(Looper.getMainLooper());
        boolean had = !l.isIdle();
        l.idle();
        return had;
    }

    private boolean follow() {
        boolean any = false;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            any = true;
            ComponentName cn = next.getComponent();
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                    cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                    next.setComponent(cn);
                }
            }
            if (cn != null && app.getPackageName().equals(cn.getPackageName())) {
                Activity starter = top();
                Activity child = start(next);
                if (starter != null) starters.put(child, new Object[]{starter, next});
            } else external.add(next);
        }
        for (ActivityController<? extends Activity> c : stack) {
            Activity a = c.get();
            for (Intent next = shadowOf(a).getNextStartedActivity(); next != null; next = shadowOf(a).getNextStartedActivity()) {
                any = true;
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) start(next);
                else external.add(next);
            }
        }
        return any;
    }

    /** Destroys finished activities, hands their results to their starters and resumes the one below. */
    private boolean cleanup() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() && !a.isDestroyed()) {
                any = true;
                ActivityController<? extends Activity> c = stack.remove(i);
                c.pause().stop().destroy();
                Object[] st = starters.remove(a);
                if (st != null && !((Activity) st[0]).isDestroyed()) {
                    try {
                        shadowOf((Activity) st[0]).receiveResult((Intent) st[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException e) {
                        // it was not started for a result
                    }
                }
                Activity t = top();
                if (t != null && i == stack.size()) stack.get(stack.indexOf(findController(t))).resume();
            }
        }
        return any;
    }

    private ActivityController<? extends Activity> findController(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    /** The system back key on the top activity. */
    public void back() {
        Activity a = top();
        if (a != null) a.onBackPressed();
        settle();
    }

    /** The root views of all windows, the top one last. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object inst = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) f.get(inst)) if (v.isShown()) out.add(v);
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the view that has this id name or shows this text, searching the top window first; "back" presses
     * the back key and "wait:MS" lets MS milliseconds pass, as a user waits for the app's delayed steps.
     */
    public void tap(String what) {
        if ("back".equals(what)) {
            back();
            return;
        }
        if (what.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(what.substring(5))));
            settle();
            return;
        }
        View v = find(what);
        if (v == null) throw new AssertionError("nothing to tap for '" + what + "' on\n" + screen());
        click(v);
        settle();
    }

    public View find(String what) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), what);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String what) {
        if (!v.isShown()) return null;
        if (what.equals(idName(v))) return v;
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View r = find(g.getChildAt(i), what);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static void click(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) c.getParent();
                int pos = av.getPositionForView(c);
                av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                if (c.isEnabled()) c.performClick(); // a disabled view takes no tap
                return;
            }
        }
        v.performClick();
    }

    public static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The texts shown and the clickable ids of every window, the top one last. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("screen: ").append(a == null ? "(none)" : a.getClass().getName()).append('\n');
        for (View r : roots()) {
            sb.append("  window ").append(r.getClass().getSimpleName()).append('\n');
            dump(r, sb);
        }
        for (Intent i : external) sb.append("  started outside the app: ").append(i).append('\n');
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null)
            sb.append("  last toast: ").append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).append('\n');
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        String id = idName(v);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("    ").append(v.getClass().getSimpleName()).append(id == null ? "" : " #" + id)
                    .append(": ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        } else if (id != null && (v.isClickable() || v.hasOnClickListeners())) {
            sb.append("    ").append(v.getClass().getSimpleName()).append(" #").append(id).append(" (clickable)\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb);
        }
    }

    /** Saves what the windows show as a PNG (real pixels need @GraphicsMode(NATIVE)). */
    public void png(File file) throws Exception {
        List<View> roots = roots();
        if (roots.isEmpty()) return;
        View base = roots.get(0);
        int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        for (View r : roots) {
            int[] at = new int[2];
            r.getLocationOnScreen(at);
            c.save();
            c.translate(at[0], at[1]);
            r.draw(c);
            c.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
