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

    /** What the app's threads throw while the run goes (a phone ends the app on any thread's crash). */
    public static List<Throwable> crashesDuring(Runnable run) {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            run.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** The phone's network gone: the proxy points at a closed port until FakeNet.install() points it back. */
    public static void loseNetwork() throws java.io.IOException {
        String port;
        try (java.net.ServerSocket unused = new java.net.ServerSocket(0)) {
            port = String.valueOf(unused.getLocalPort()); // nothing listens there once it is closed
        }
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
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
            // Each activity's windows lie above those of the activities before it; within one, a window of a higher type
            // lies above (the activity's below its dialogs and popups), whatever the order they came.
            List<View> all = new ArrayList<>(out);
            out.sort(java.util.Comparator.<View>comparingInt(v -> all.indexOf(owner(v, all))).thenComparingInt(AppDriver::type));
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static android.view.WindowManager.LayoutParams window(View root) {
        return (android.view.WindowManager.LayoutParams) root.getLayoutParams();
    }

    private static int type(View root) {
        return window(root).type;
    }

    /** The first window of the activity a window belongs to: a dialog shares its activity's token, a popup names its window. */
    private static View owner(View root, List<View> roots) {
        android.os.IBinder token = window(root).token;
        for (View o : roots) {
            if (o != root && o.getWindowToken() == token) return owner(o, roots); // a popup of this window
        }
        for (View o : roots) if (window(o).token == token) return o;
        return root;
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
            sb.append("  window ").append(r.getClass().getSimpleName()).append(" of ").append(r.getContext().getClass().getSimpleName())
                    .append(", type ").append(type(r)).append('\n');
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

    /** Each shown view of every window with its id, text, size and place on the screen in px, indented by depth. */
    public static String bounds() {
        StringBuilder sb = new StringBuilder();
        for (View r : roots()) bounds(r, 0, sb);
        return sb.toString();
    }

    private static void bounds(View v, int depth, StringBuilder sb) {
        if (!v.isShown()) return;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        String id = idName(v);
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id == null ? "" : " #" + id)
                .append(v instanceof TextView && ((TextView) v).getText().length() > 0 ? " '" + ((TextView) v).getText().toString().replace('\n', ' ') + "'" : "")
                .append(" ").append(v.getWidth()).append('x').append(v.getHeight()).append(" at ").append(at[0]).append(',').append(at[1]).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) bounds(g.getChildAt(i), depth + 1, sb);
        }
    }

    /**
     * The controls (views with a click listener) and texts the windows show that a user cannot use: 0 px, off the
     * screen (outside a list or scrolling view that can bring them in), under a later view, or in the colour of what
     * lies behind them.
     */
    public static List<String> faults() {
        List<String> out = new ArrayList<>();
        List<View> roots = roots();
        if (roots.isEmpty()) return out;
        View top = owner(roots.get(roots.size() - 1), roots); // the windows of the top activity: those of the others lie under it
        for (int i = 0; i < roots.size(); i++) {
            if (owner(roots.get(i), roots) == top) faults(roots.get(i), roots.get(i), i == roots.size() - 1, out);
        }
        return out;
    }

    private static void faults(View root, View v, boolean topWindow, List<String> out) {
        if (!v.isShown()) return;
        boolean text = v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0;
        if (text || v.hasOnClickListeners()) {
            String what = v.getClass().getSimpleName() + (idName(v) == null ? "" : " #" + idName(v))
                    + (text ? " '" + ((TextView) v).getText().toString().replace('\n', ' ') + "'" : "");
            android.graphics.Rect seen = new android.graphics.Rect();
            android.text.Layout lines = text ? ((TextView) v).getLayout() : null;
            if (v.getWidth() == 0 || v.getHeight() == 0) out.add(what + ": " + v.getWidth() + "x" + v.getHeight() + " px");
            else if (lines != null && lines.getHeight() > v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() + 2 && !(v instanceof android.widget.EditText))
                out.add(what + ": text cut off (" + lines.getHeight() + " px of text in " + v.getHeight() + ")");
            else if (!text && !(v instanceof ViewGroup) && v.getBackground() == null
                    && (v instanceof android.widget.ImageView ? ((android.widget.ImageView) v).getDrawable() == null : !(v instanceof TextView) || ((TextView) v).getCompoundDrawables()[0] == null && ((TextView) v).getCompoundDrawables()[1] == null))
                out.add(what + ": a control with no picture or word");
            else if (!v.getGlobalVisibleRect(seen) || seen.width() < Math.min(v.getWidth(), 8) || seen.height() < Math.min(v.getHeight(), 8)) {
                if (!scrolls(v)) out.add(what + ": off the screen");
            } else if (topWindow && seen.width() * 2 > v.getWidth()) {
                View hit = hit(root, seen.centerX(), seen.centerY());
                // a text must show its middle; a control may show beside a card at its edges
                if (hit != null && !reaches(hit, v) && (text || reachable(root, seen, v) == null)) out.add(what + ": under " + hit.getClass().getSimpleName() + (idName(hit) == null ? "" : " #" + idName(hit)));
                else if (text && behind(v) != null && contrast(((TextView) v).getCurrentTextColor(), behind(v)) < 1.5) out.add(what + ": text in the colour behind it");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) faults(root, g.getChildAt(i), topWindow, out);
        }
    }

    /** Whether a list, pager or scrolling view holds v, so that a user brings it in by scrolling or paging. */
    private static boolean scrolls(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView || p instanceof AdapterView
                    || p instanceof androidx.core.widget.NestedScrollView || p instanceof androidx.recyclerview.widget.RecyclerView
                    || p instanceof androidx.viewpager.widget.ViewPager || p instanceof androidx.viewpager2.widget.ViewPager2) return true;
        }
        return false;
    }

    private static boolean inside(View v, View ancestor) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == ancestor) return true;
        return false;
    }

    /** The topmost view at a point of the screen that draws something or takes a touch. */
    private static View hit(View v, int x, int y) {
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View h = hit(g.getChildAt(i), x, y);
                if (h != null) return h;
            }
        }
        boolean content = v instanceof TextView ? ((TextView) v).getText().length() > 0
                : v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null;
        return content || v.isClickable() || opaque(v.getBackground()) ? v : null;
    }

    private static boolean opaque(android.graphics.drawable.Drawable d) {
        int c = colour(d);
        return c != 0 && android.graphics.Color.alpha(c) > 200;
    }

    private static int colour(android.graphics.drawable.Drawable d) {
        if (d instanceof android.graphics.drawable.StateListDrawable || d instanceof android.graphics.drawable.LayerDrawable) d = d.getCurrent();
        if (d instanceof android.graphics.drawable.ColorDrawable) return ((android.graphics.drawable.ColorDrawable) d).getColor();
        if (d instanceof android.graphics.drawable.GradientDrawable && ((android.graphics.drawable.GradientDrawable) d).getColor() != null)
            return ((android.graphics.drawable.GradientDrawable) d).getColor().getColorForState(d.getState(), 0);
        return 0;
    }

    /**
     * The colour a view's text is drawn on: its own or its nearest ancestor's plain background (white when none says);
     * null when that background is a picture or a shape whose colour it cannot tell.
     */
    private static Integer behind(View v) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            android.graphics.drawable.Drawable bg = ((View) p).getBackground();
            if (p instanceof androidx.appcompat.widget.ActionBarContainer) { // it draws its own colour through a wrapper
                try {
                    Field f = androidx.appcompat.widget.ActionBarContainer.class.getDeclaredField("mBackground");
                    f.setAccessible(true);
                    bg = (android.graphics.drawable.Drawable) f.get(p);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            int c = colour(bg);
            if (android.graphics.Color.alpha(c) > 200) return c;
            if (bg != null && c == 0 && !(bg instanceof android.graphics.drawable.ColorDrawable)) return null; // a picture, a ripple, a gradient
        }
        return android.graphics.Color.WHITE;
    }

    private static double contrast(int a, int b) {
        double la = luminance(a) + 0.05, lb = luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static double luminance(int c) {
        double[] rgb = {android.graphics.Color.red(c) / 255.0, android.graphics.Color.green(c) / 255.0, android.graphics.Color.blue(c) / 255.0};
        for (int i = 0; i < 3; i++) rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }

    private static boolean reaches(View hit, View v) {
        return hit != null && (hit == v || inside(hit, v));
    }

    /** Where a finger reaches v in its shown part: its middle, else the first point of a 3 by 3 grid that does; null if none. */
    private static int[] reachable(View root, android.graphics.Rect seen, View v) {
        for (int p = -1; p < 9; p++) {
            int x = p < 0 ? seen.centerX() : seen.left + seen.width() * (1 + p % 3) / 4;
            int y = p < 0 ? seen.centerY() : seen.top + seen.height() * (1 + p / 3) / 4;
            if (reaches(hit(root, x, y), v)) return new int[]{x, y};
        }
        return null;
    }

    private static boolean modalAbove(View root) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && roots.get(i) != root; i--) {
            int flags = window(roots.get(i)).flags;
            if ((flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0) return true;
        }
        return false;
    }

    /**
     * Touches the view with this id name or text at its centre as a finger does (down and up through its window), after
     * checking that it has a size, lies on the screen and takes the touch itself (or through the view that handles it).
     */
    public void touch(String what) {
        View v = find(what);
        if (v == null) throw new AssertionError("nothing to touch for '" + what + "' on\n" + screen());
        android.graphics.Rect seen = new android.graphics.Rect();
        if (v.getWidth() > 0 && v.getHeight() > 0 && scrolls(v) && (!v.getGlobalVisibleRect(seen) || seen.height() < v.getHeight())) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true); // the user scrolls it in
            settle();
        }
        if (v.getWidth() == 0 || v.getHeight() == 0 || !v.getGlobalVisibleRect(seen))
            throw new AssertionError("'" + what + "' is " + v.getWidth() + "x" + v.getHeight() + " px or off the screen:\n" + bounds());
        View root = v.getRootView();
        for (int tries = 0; modalAbove(root); tries++) { // a window above takes every touch (a dialog, another screen): wait for it to go
            if (tries == 20) throw new AssertionError("'" + what + "' lies under another window:\n" + screen() + bounds());
            settle();
            // a window that the app closes after a delay (a progress dialog's hide posted 100 ms on): the user waits a moment
            if (modalAbove(root)) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        int[] point = reachable(root, seen, v); // a finger finds the part of it that shows (a mask under a card)
        if (point == null) point = new int[]{seen.centerX(), seen.centerY()};
        float x = point[0] - at[0], y = point[1] - at[1];
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        View target = root;
        try {
            Field f = ViewGroup.class.getDeclaredField("mFirstTouchTarget"), child = f.getType().getDeclaredField("child");
            f.setAccessible(true);
            child.setAccessible(true);
            for (Object t = target instanceof ViewGroup ? f.get(target) : null; t != null; t = target instanceof ViewGroup ? f.get(target) : null)
                target = (View) child.get(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!inside(target, v) && !(inside(v, target) && (target.isClickable() || target instanceof AdapterView))) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
            throw new AssertionError("a touch on '" + what + "' reaches " + target.getClass().getSimpleName()
                    + (idName(target) == null ? "" : " #" + idName(target)) + ":\n" + bounds());
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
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
            android.view.WindowManager.LayoutParams lp = window(r);
            if (r != base && at[0] == 0 && at[1] == 0) { // placed by its gravity, as the phone's window manager does
                android.graphics.Rect in = new android.graphics.Rect();
                android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.CENTER : lp.gravity, r.getWidth(), r.getHeight(), new android.graphics.Rect(0, 0, w, h), lp.x, lp.y, in);
                at[0] = in.left;
                at[1] = in.top;
            }
            if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(android.graphics.Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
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
