/*
 * run() seeds two pictures in external storage and launches the launcher activity. For each step
 * it then calls doStep, settle and printScreen, in that order. settle alternates idling the main
 * looper with follow(), which turns the activities and services the app asked to start into
 * entries of the shared stack and services map, and tears down finished ones. find, dialog, popup
 * and printScreen all read the top of that stack. The app reaches the server only through the
 * relay port from network().
 */
package com.action.hzzq.sporter.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.receiver.PushReceiver;
import com.action.hzzq.sporter.server.StubServer;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone and the person holding it (not part of the app), run by ./start through
 * the Maven profile "device". Robolectric is the phone: this opens the launcher activity of the
 * manifest as a tap on the icon does, follows the activities and services the app starts (back
 * stack, results, finish), answers the camera and the crop with a plain picture, takes the steps
 * (system property sporter.steps: a file of NUL-separated steps) and prints the screen after each.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class Device {

    private static final String PKG = "com.action.hzzq.sporter";
    private static final String[] PACKAGES = {PKG + ".", PKG + ".activity.", PKG + ".choiseimage.",
            "com.roger.quickviewpage.", ""};

    /** One activity of the back stack, and who waits for its result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Activity caller;
        int requestCode;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private Application app;
    private int toastsPrinted;

    // The server stand-in (stubs/server/) on a free port with the example seed, its address set
    // before the app's first class load.
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed.json"));
        // the app reaches the server through the phone's network, which the step "network" turns off and on
        int network = network(server.getPort());
        System.setProperty("sporter.url", "http://127.0.0.1:" + network + "/v2.1");
        System.setProperty("sporter.upload", "http://127.0.0.1:" + network);
    }

    private static volatile boolean networkOn = true;

    /** A port that passes each connection on to the server while the network is on, and drops it while off. */
    private static int network(final int serverPort) throws IOException {
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Socket phone = socket.accept();
                        // Turning the network off only refuses new connections; connections
                        // already piped keep flowing until either side closes.
                        if (!networkOn) {
                            phone.close();
                            continue;
                        }
                        Socket far = new Socket("127.0.0.1", serverPort);
                        pipe(phone, far);
                        pipe(far, phone);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "device-network");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    /** Copies from one socket to the other; the end of one side ends the other's sending. */
    private static void pipe(final Socket from, final Socket to) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    // the other side closed
                }
            }
        }, "device-network-pipe");
        t.setDaemon(true);
        t.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the phone's storage, with a picture in its camera folder and one in its pictures folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : new String[] {"DCIM/Camera/IMG_1.png", "Pictures/IMG_2.png"}) {
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
            write(picture, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), name)));
        }
        // the tap on the icon: the launcher activity of the manifest
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(PKG, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        app.startActivity(main);
        settle();
        printScreen();
        String steps = System.getProperty("sporter.steps", "");
        if (!steps.isEmpty()) {
            for (String step : new String(Files.readAllBytes(new File(steps).toPath()), StandardCharsets.UTF_8).split("\0")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("> " + step);
                doStep(step.trim());
                settle();
                printScreen();
            }
        }
    }

    private void doStep(String step) throws Exception {
        String[] words = step.split("\\s+", 3);
        String cmd = words[0];
        if (cmd.equals("open") && words.length > 1) {
            open(step.split("\\s+"));
        } else if (cmd.equals("click") && words.length > 1) {
            View v = find(words[1]);
            if (v != null && !v.isClickable()) System.out.println("(not clickable " + words[1] + ")");
            else if (v != null) v.performClick();
        } else if (cmd.equals("type") && words.length > 1) {
            View v = find(words[1]);
            if (v instanceof TextView) ((TextView) v).setText(words.length > 2 ? words[2] : "");
        } else if ((cmd.equals("item") || cmd.equals("longitem")) && words.length > 2) {
            item(words[1], Integer.parseInt(words[2].trim()), cmd.equals("longitem"));
        } else if (cmd.equals("scroll") && words.length > 1) {
            // a swipe to the end of a list: the touch scroll, the new position, then idle
            View v = find(words[1]);
            AdapterView<?> list = v == null ? null : adapterView(v);
            if (!(list instanceof AbsListView)) System.out.println("(no list " + words[1] + ")");
            else {
                scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                // The list jumps straight to its last row through setSelection instead of moving
                // through the rows in between.
                list.setSelection(list.getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        } else if (cmd.equals("pull") && words.length > 1) {
            // a pull down at the top of a pull-to-refresh list
            View v = find(words[1]);
            if (v instanceof PullToRefreshBase) ((PullToRefreshBase<?>) v).doPullRefreshing(true, 0);
            else System.out.println("(no pull-to-refresh list " + words[1] + ")");
        } else if (cmd.equals("touch") && words.length > 2) {
            // a tap at x, y given as fractions of the view's width and height
            View v = find(words[1]);
            String[] xy = words[2].trim().split("\\s+");
            if (v != null && xy.length == 2) {
                float x = Float.parseFloat(xy[0]) * v.getWidth(), y = Float.parseFloat(xy[1]) * v.getHeight();
                long t = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        } else if (cmd.equals("network") && words.length > 1) {
            // the phone's network off or on
            networkOn = words[1].equals("on");
        } else if (cmd.equals("yes") || cmd.equals("no")) {
            Dialog d = dialog();
            View b = d == null ? null : d.findViewById(cmd.equals("yes") ? android.R.id.button1 : android.R.id.button2);
            if (b == null || b.getVisibility() != View.VISIBLE) System.out.println("(no dialog button)");
            else b.performClick();
        } else if (cmd.equals("back")) {
            Dialog d = dialog();
            // Back goes straight to onBackPressed of the dialog or the top activity, with no key
            // event dispatched as on a phone.
            if (d != null) d.onBackPressed();
            else if (!stack.isEmpty()) top().activity.onBackPressed();
        } else if (cmd.equals("push") && words.length > 1) {
            push(step.substring(4).trim());
        } else if (cmd.equals("install") && words.length > 2) {
            install(words[1], Integer.parseInt(words[2].trim()));
        } else if (cmd.equals("shot") && words.length > 1) {
            shot(file(step.substring(4).trim()));
        } else {
            System.out.println("(unknown step: " + step + ")");
        }
    }

    /** Like `am start`: the class by its simple name, values as String extras, key:int / key:bool typed. */
    private void open(String[] words) {
        Class<?> cls = null;
        for (String p : PACKAGES) {
            try {
                cls = Class.forName(p + words[1]);
                break;
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        if (cls == null) {
            System.out.println("(no activity " + words[1] + ")");
            return;
        }
        Intent intent = new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 2; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq < 0) continue;
            String key = words[i].substring(0, eq), value = words[i].substring(eq + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        app.startActivity(intent);
    }

    private void item(String id, int position, boolean longClick) {
        View v = find(id);
        AdapterView<?> list = v == null ? null : adapterView(v);
        if (list == null) {
            System.out.println("(no list " + id + ")");
            return;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(position, null, list);
        long itemId = list.getAdapter().getItemId(position);
        if (!longClick) list.performItemClick(row, position, itemId);
        else if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, itemId);
        }
    }

    /** As a finger does: the list reports its new scroll state to its listener. */
    private static void scrollState(AdapterView<?> list, int state) {
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, state));
    }

    /** The AdapterView itself, or the one inside (a pull-to-refresh list holds its ListView). */
    private AdapterView<?> adapterView(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> a = adapterView(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }

    /** As the push service does: action 10001 with the payload bytes, or 10002 with the client id. */
    private void push(String what) {
        Intent intent = new Intent();
        if (what.startsWith("clientid=")) {
            intent.putExtra("action", 10002);
            intent.putExtra("clientid", what.substring(9));
        } else {
            intent.putExtra("action", 10001);
            intent.putExtra("payload", what.getBytes(StandardCharsets.UTF_8));
        }
        new PushReceiver().onReceive(app, intent);
    }

    /** A plain stand-in of another program: the package with its version and a launcher activity. */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        PackageManager pm = app.getPackageManager();
        // The installed package has no code, only its PackageInfo and a launcher activity named
        // packageName + ".MainActivity". That is enough for package queries, but starting it only
        // prints the "outside" line.
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    private void shot(File file) throws Exception {
        if (stack.isEmpty()) return;
        View decor = top().activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // the screen as it shows after a second: the first frame starts the images' fade-in
        decor.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bitmap.eraseColor(Color.TRANSPARENT);
        decor.draw(new Canvas(bitmap));
        write(bitmap, Uri.fromFile(file));
        System.out.println("(shot " + file + ")");
    }

    private File file(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(System.getProperty("sporter.cwd", "."), name);
    }

    /**
     * Runs the main looper until the app's requests are answered: until nothing new happened for
     * 300 ms (at most 10 s of waiting). The app's own timers get up to 3 s of the phone's clock.
     */
    private void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long clock = 3000, quiet = 0, waited = 0;
        while (quiet < 300 && waited < 10000) {
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= follow();
            long next = looper.getNextScheduledTaskTime().toMillis(), wait = next - SystemClock.uptimeMillis();
            // Delayed tasks run by advancing the looper clock only while this step's 3000 ms
            // budget lasts, whereas on a phone time keeps running. For example, a 2000 ms timer
            // that posts a 1500 ms one: the first fires and leaves 1000 ms, so the second stays
            // pending until the next step's settle.
            if (!busy && next > 0 && wait <= clock) {
                looper.idleFor(Duration.ofMillis(Math.max(wait, 0)));
                clock -= Math.max(wait, 0);
                busy = true;
            }
            if (busy) {
                quiet = 0;
                continue;
            }
            long t = System.nanoTime();
            Thread.sleep(10);
            t = (System.nanoTime() - t) / 1000000;
            waited += t;
            quiet = requestRunning() ? 0 : quiet + t;
        }
    }

    /** A Volley dispatcher or an image fetch at work (their threads wait, not run, when idle). */
    private static boolean requestRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getState() != Thread.State.RUNNABLE) continue;
            if (t.getKey().getClass().getName().startsWith("com.android.volley.")) return true;
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.facebook.imagepipeline.")) return true;
            }
        }
        return false;
    }

    /** The phone's part: starts the activities and services asked for, ends the finished ones. */
    private boolean follow() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            changed = true;
            start(started.intent, started.requestCode);
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            startService(service);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing()) continue;
            changed = true;
            stack.remove(i);
            if (i == stack.size()) {
                e.controller.pause();
                if (!stack.isEmpty()) {
                    Entry back = top();
                    back.controller.restart();
                    if (e.caller == back.activity && e.requestCode >= 0) {
                        shadowOf(back.activity).callOnActivityResult(e.requestCode,
                                shadowOf(e.activity).getResultCode(), parcelled(shadowOf(e.activity).getResultIntent()));
                    }
                    back.controller.resume();
                }
                e.controller.stop();
            }
            e.controller.destroy();
        }
        return changed;
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Activity caller = stack.isEmpty() ? null : top().activity;
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r != null && r.activityInfo.packageName.equals(PKG)) cn = new ComponentName(PKG, r.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(PKG)) {
            String action = intent.getAction();
            String output = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ? MediaStore.EXTRA_OUTPUT
                    : "com.android.camera.action.CROP".equals(action) ? "output" : null;
            if (output == null || intent.getParcelableExtra(output) == null) {
                // Activities of other packages are never started, only printed, where a phone
                // would open the other app. The one exception is a camera or crop request that
                // names an output file.
                System.out.println("(outside: " + (cn != null ? cn.flattenToShortString() : action)
                        + (intent.getData() != null ? " " + intent.getData() : "") + extras(intent) + ")");
                return;
            }
            // the camera or the crop: a plain picture in the file asked for, then back with RESULT_OK
            if (caller != null) top().controller.pause().stop();
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
            write(picture, (Uri) intent.getParcelableExtra(output));
            if (caller != null) {
                top().controller.restart();
                if (requestCode >= 0) shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
                top().controller.resume();
            }
            return;
        }
        // Every start pushes a new entry: launch modes and flags such as NEW_TASK or CLEAR_TOP are
        // not applied as Android would apply them, so an activity started twice appears twice on
        // the stack.
        Entry e = new Entry();
        e.caller = caller;
        e.requestCode = requestCode;
        if (caller != null) top().controller.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        e.controller = Robolectric.buildActivity(cls, parcelled(intent));
        e.activity = e.controller.get();
        stack.add(e);
        e.controller.setup();
        if (caller != null) stack.get(stack.size() - 2).controller.stop();
    }

    /** An intent's extras as " key=value" each. */
    private static String extras(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return sb.toString();
    }

    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(PKG)) return;
        String name = intent.getComponent().getClassName();
        System.out.println("(service: " + name.substring(name.lastIndexOf('.') + 1) + ")");
        Service s = services.get(name);
        if (s == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            s = Robolectric.buildService(cls, intent).create().get();
            services.put(name, s);
        }
        // The start id passed is the number of distinct services created so far, while Android
        // gives each start request a new, increasing id. The flags are always 0.
        s.onStartCommand(intent, 0, services.size());
    }

    private void write(Bitmap bitmap, Uri uri) throws Exception {
        File f = new File(uri.getPath());
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(f)
                : app.getContentResolver().openOutputStream(uri);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The intent as the other side gets it on a phone: its extras copied through a Parcel. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** The dialog shown over the current activity, if any. */
    private Dialog dialog() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (d.getOwnerActivity() == null || !stack.isEmpty() && d.getOwnerActivity() == top().activity)) {
                shown = d;
            }
        }
        return shown;
    }

    /** The popup window shown, if any. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** A view by its R.id name: in the shown popup or dialog first, then in the current activity. */
    private View find(String name) {
        View v = null;
        Dialog d = dialog();
        PopupWindow pop = popup();
        for (String p : new String[] {PKG, "android"}) {
            int id = app.getResources().getIdentifier(name, "id", p);
            if (id != 0 && v == null && pop != null) v = pop.getContentView().findViewById(id);
            if (id != 0 && v == null && d != null) v = d.findViewById(id);
            if (id != 0 && v == null && !stack.isEmpty()) v = top().activity.findViewById(id);
        }
        if (v == null) System.out.println("(no view " + name + ")");
        return v;
    }

    private void printScreen() {
        StringBuilder sb = new StringBuilder();
        if (stack.isEmpty()) sb.append("== (no activity)\n");
        else {
            sb.append("== ").append(top().activity.getClass().getSimpleName()).append('\n');
            texts(top().activity.getWindow().getDecorView(), sb);
        }
        PopupWindow pop = popup();
        if (pop != null) {
            sb.append("-- popup\n");
            texts(pop.getContentView(), sb);
        }
        Dialog d = dialog();
        if (d != null) {
            sb.append("-- dialog\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        // every toast shown since the last screen, oldest first
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text");
            sb.append("toast: ").append(text).append('\n');
        }
        System.out.print(sb);
        System.out.flush();
    }

    private void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) sb.append("web: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                sb.append(idName(v)).append(": ").append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return "-";
        try {
            return app.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "-";
        }
    }
}
