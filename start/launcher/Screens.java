package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritor.powakaddy.network.ApiClient;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the part of Android's activity manager under Robolectric: starts the manifest's launcher activity
 * as Android does, then starts each activity that the app starts, finishes what the app finishes, hands
 * results back to the caller, and lets the main looper's clock run. Used by the start command and the tests.
 */
public final class Screens {

    /**
     * requestCode is -1 unless the screen was started for a result. stopped keeps pause and stop
     * from running twice.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * The last entry is the front screen.
     */
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> reached = new ArrayList<>();

    /** Starts the activity that the manifest declares as MAIN/LAUNCHER. */
    public Screens launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        // If the manifest declares several launchers, the first one found is used.
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main, -1);
        return settle();
    }

    /** Opens a screen as another screen of the app would, with an explicit intent. */
    public Screens open(Class<? extends Activity> type) {
        start(new Intent(RuntimeEnvironment.getApplication(), type), -1);
        return settle();
    }

    /** Presses Back on the front screen. */
    public Screens back() {
        current().onBackPressed();
        return settle();
    }

    /** Finishes every screen of this start, as when its task is removed. */
    public void close() {
        while (!stack.isEmpty()) {
            finishTop();
        }
        settle();
    }

    /** Runs the main looper for the given time (in steps, so that delayed posts fire), following screen changes. */
    public Screens run(Duration time) {
        // Uses 100 ms steps, rounded up to whole steps: 250 ms runs three steps, 300 ms in all.
        // Screens and dialogs are followed after every step.
        long step = 100;
        for (long done = 0; done < time.toMillis(); done += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            drawFrames();
            follow();
            pause();
        }
        return settle();
    }

    /** Lets what is due now run, and follows screen changes. */
    public Screens settle() {
        // At most 50 rounds, so an app that keeps starting screens cannot hang the run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!follow()) {
                break;
            }
        }
        return this;
    }

    /** Runs until the front activity is of the given class, or the time is up. */
    public <T extends Activity> T waitFor(Class<T> type, Duration time) {
        long step = 100;
        // With <=, a 1 s wait checks 11 times and a zero wait still checks once.
        for (long done = 0; done <= time.toMillis(); done += step) {
            settle();
            Activity front = current();
            if (type.isInstance(front)) {
                return type.cast(front);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            drawFrames();
            pause();
        }
        throw new AssertionError("expected " + type.getSimpleName() + " but the screen is "
                + (current() == null ? "none" : current().getClass().getSimpleName()) + "; reached " + reached);
    }

    /** The display redraws a showing dialog 60 times a second (a progress circle moves as it is drawn). */
    private static void drawFrames() {
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Six draws per 100 ms step make 60 per second. A 1×1 canvas is enough, since only the
            // drawing counts, not the picture.
            Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            for (int frame = 0; frame < 6; frame++) {
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
    }

    /**
     * Lets real time pass too, for answers that come from other threads: a little, and then as long as the app's
     * web API calls are in flight (their answers are handed to the main looper before a call counts as done).
     */
    private static void pause() {
        Dispatcher network = ((OkHttpClient) ReflectionHelpers.getStaticField(ApiClient.class, "sharedClient")).dispatcher();
        // Sleeps at least once for 10 ms, then keeps waiting while calls run, for at most 30 s.
        long until = System.currentTimeMillis() + 30_000;
        try {
            do {
                Thread.sleep(10);
            } while (network.runningCallsCount() > 0 && System.currentTimeMillis() < until);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<String> reached() {
        return reached;
    }

    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while showing, so a dismissed one is never read.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text that a person sees: the front screen's shown text views, then those of a dialog on top. */
    public String visibleText() {
        StringBuilder text = new StringBuilder();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), text);
        }
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            text.append("[dialog]");
            collect(dialog.getWindow().getDecorView(), text);
        }
        // Every text ends with " | ", so after trim, "Home" with a dialog "Title" reads "Home |
        // [dialog]Title |".
        return text.toString().trim();
    }

    /** Draws the front screen (and a dialog on top, in a second file) to PNG files; returns the screen's file. */
    public File savePng(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        draw(current().getWindow().getDecorView(), file);
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            draw(dialog.getWindow().getDecorView(), new File(folder, name + "-dialog.png"));
        }
        return file;
    }

    private static void draw(View view, File file) throws IOException {
        // A view not yet laid out measures 0, and Bitmap.createBitmap rejects a size of 0, so the
        // bitmap is at least 1×1.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            // Blank texts are left out, and line breaks become spaces so one text stays on one
            // line.
            if (value != null && value.toString().trim().length() > 0) {
                text.append(value.toString().trim().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** One round of activity management; true when something changed. */
    private boolean follow() {
        boolean changed = false;
        Intent next;
        // Started intents are taken in the order the app started them.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            int requestCode = -1;
            Activity front = current();
            if (front != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(front).peekNextStartedActivityForResult();
                // An intent counts as for a result only if it is the same object at the head of
                // the front screen's for-result queue. That entry is then taken from the queue as
                // well.
                if (forResult != null && forResult.intent == next) {
                    requestCode = shadowOf(front).getNextStartedActivityForResult().requestCode;
                }
            }
            // An intent with no component is not started, only recorded in reached as "intent
            // <action> <data>".
            if (next.getComponent() == null) {
                reached.add("intent " + next.getAction() + " " + next.getDataString());
                continue;
            }
            start(next, requestCode);
            changed = true;
        }
        // activities that finished go, handing their result to the one that started them
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                ShadowActivity shadow = shadowOf(activity);
                // An activity already destroyed is only removed. Otherwise it is paused, stopped
                // and destroyed here.
                if (!activity.isDestroyed()) {
                    stop(entry);
                    entry.controller.destroy();
                }
                // Only when the front screen goes: the one below gets the result if it asked for
                // one, then restarts and becomes the front again.
                if (top && !stack.isEmpty()) {
                    Entry below = stack.get(stack.size() - 1);
                    if (entry.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(
                                entry.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    below.stopped = false;
                    below.controller.restart().resume().topActivityResumed(true);
                }
                changed = true;
            }
        }
        return changed;
    }

    private static void stop(Entry entry) {
        if (!entry.stopped) {
            entry.stopped = true;
            entry.controller.pause().stop();
        }
    }

    private void start(Intent intent, int requestCode) {
        String className = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            // A class that is not an Activity makes asSubclass throw ClassCastException.
            type = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // CLEAR_TASK empties the whole stack first.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                finishTop();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP finishes the nearest instance of the type and everything above it. A fresh
            // one is then started, and with no match nothing is finished.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (type.isInstance(stack.get(i).controller.get())) {
                    while (stack.size() > i) {
                        finishTop();
                    }
                    break;
                }
            }
        }
        // The old front is paused and stopped before the new screen is created.
        if (!stack.isEmpty()) {
            stop(stack.get(stack.size() - 1));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, requestCode));
        reached.add(type.getSimpleName());
        controller.setup();
    }

    private void finishTop() {
        Entry entry = stack.remove(stack.size() - 1);
        Activity activity = entry.controller.get();
        // finish comes before destroy, so the activity reports isFinishing while it is torn down.
        if (!activity.isDestroyed()) {
            activity.finish();
            stop(entry);
            entry.controller.destroy();
        }
    }
}
