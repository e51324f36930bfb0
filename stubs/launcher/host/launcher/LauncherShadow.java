package host.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.calendar.sdk.impl.AsyncQueryService;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.widgetext.core.KeyguardRemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import calendar.util.ThreadPoolUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the launcher, the widgets' host. It places widgets as the launcher does (place),
 * shows each in an AppWidgetHostView of its provider's size in the launcher's window, and makes
 * the launcher's calls on the widget views. The launcher loads the widget's own view classes,
 * which RemoteViews.apply refuses, so each update inflates the layout with a plain LayoutInflater
 * (once per layout) and reapplies the provider's RemoteViews to it. Keyguard templates
 * (KeyguardRemoteViews) are the keyguard's to show: they are kept, not inflated.
 */
@Implements(AppWidgetManager.class)
public class LauncherShadow extends ShadowAppWidgetManager {
    private static final Map<Integer, AppWidgetHostView> HOSTS = new HashMap<>();
    private static final Map<Integer, KeyguardRemoteViews> KEYGUARD = new HashMap<>();
    private static Application application;
    private static FrameLayout workspace;
    private static int nextId;
    private static final AtomicInteger LOADS = new AtomicInteger();

    /** The view the launcher shows for a widget id (the root of its layout), or null. */
    public static View view(int appWidgetId) {
        AppWidgetHostView host = host(appWidgetId);
        return host == null || host.getChildCount() == 0 ? null : host.getChildAt(0);
    }

    /** The template a keyguard widget was last given, or null. */
    public static KeyguardRemoteViews keyguard(int appWidgetId) {
        host(appWidgetId);
        return KEYGUARD.get(appWidgetId);
    }

    /** Forgets every placed widget (the state also starts anew with each application). */
    public static void reset() {
        HOSTS.clear();
        KEYGUARD.clear();
        workspace = null;
        nextId = 0;
        application = RuntimeEnvironment.getApplication();
        colourMode(0, 0, 0, 0);
    }

    /** The widget providers that the manifest declares. */
    public static List<ComponentName> providers() {
        Context context = RuntimeEnvironment.getApplication();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName());
        List<ComponentName> providers = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            Bundle meta = info.activityInfo.metaData;
            if (meta != null && meta.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
                providers.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        return providers;
    }

    /**
     * Places a widget of the provider as the launcher does: binds a new id to it, shows its
     * initial layout, and sends the provider ENABLED (for its first widget) and UPDATE.
     */
    public static int place(ComponentName provider) {
        int id = bind(provider);
        if (AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()).getAppWidgetIds(provider).length == 1) {
            send(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        }
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    /**
     * Binds a new id to the provider and shows the widget's initial layout, as the launcher
     * shows it until the provider's first update comes; the provider is sent nothing.
     */
    public static int bind(ComponentName provider) {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager manager = shadowOf(widgets);
        // A new application starts the launcher anew.
        host(-1);
        int id = ++nextId;
        if (widgets.getAppWidgetIds(provider).length == 0) {
            AppWidgetProviderInfo installed = info(context, provider);
            manager.addInstalledProvider(installed);
            manager.addInstalledProvidersForProfile(Process.myUserHandle(), installed);
        }
        manager.bindAppWidgetId(id, provider);
        AppWidgetProviderInfo info = widgets.getAppWidgetInfo(id);
        if (info.initialLayout != 0) {
            show(id, LayoutInflater.from(context).inflate(info.initialLayout, null), info.initialLayout);
        }
        return id;
    }

    /** Delivers a broadcast to the one provider its component names, as the system does. */
    public static void send(Intent intent) {
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher's state code on the widget view (10 active, 11 inactive, 30 command, ...). */
    public static void state(int appWidgetId, int code, Bundle data) {
        if (view(appWidgetId) instanceof IVivoWidgetBase) {
            ((IVivoWidgetBase) view(appWidgetId)).onWidgetStateChange(code, data);
        }
    }

    /** The widget's page comes into view: onActive on its animated views, state 10 on the widget. */
    public static void active(int appWidgetId) {
        animated(view(appWidgetId));
        state(appWidgetId, 10, new Bundle());
    }

    private static void animated(View view) {
        if (view instanceof BBKAnimWidgetBase) {
            ((BBKAnimWidgetBase) view).onActive(0, 0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            animated(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void command(int appWidgetId, int command, Bundle data) {
        if (view(appWidgetId) instanceof IVivoWidgetBase) {
            ((IVivoWidgetBase) view(appWidgetId)).onCommandToWidgetExtra(command, data);
        }
    }

    /** The user changes the launcher's icon colours (modes 1 and 2 are the simple modes). */
    public static void colourMode(int mode, int backColor, int foreColor, int mainColor) {
        ThemeIconManager.getInstance().changeIconColor(mode, backColor, foreColor, mainColor, false, false);
    }

    /** idle(5000): what the launcher waits for a widget to settle. */
    public static void idle() {
        idle(5000);
    }

    /**
     * Runs the main looper, moving its clock on by millis in steps of 250 ms (and on, without
     * moving it, while what the app's worker threads posted waits), and after each step waits
     * until those threads have done what they were given: the app's thread pool and reporting
     * thread, the calendar SDK's query thread and the AsyncTasks of the app's loaders.
     */
    public static void idle(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0, n = 0; (t < millis || !main.isIdle()) && n < 1000; n++) {
            long step = Math.min(250, Math.max(millis - t, 0));
            main.idleFor(Duration.ofMillis(step));
            t += step;
            long given;
            do {
                given = pool().getTaskCount();
                done(pool());
                done(ThreadPoolUtil.getInstance().getSingleThreadExecutor());
                HandlerThread queries = ReflectionHelpers.getStaticField(AsyncQueryService.class, "sWorkerThread");
                if (queries != null && queries.isAlive()) {
                    shadowOf(queries.getLooper()).idle();
                }
                for (int wait = 0; LOADS.get() > 0 && wait < 30000; wait++) {
                    sleep(1);
                }
            } while (pool().getTaskCount() > given + 1);
        }
    }

    private static ThreadPoolExecutor pool() {
        return ReflectionHelpers.getField(ThreadPoolUtil.getInstance(), "executor");
    }

    /** Waits for what the executor was given before (its threads take tasks in turn). */
    private static void done(ExecutorService executor) {
        try {
            executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Before each test: the spring animations' frame handler of the main thread starts anew (as
     * Robolectric does the platform animators'), so springs left running by a test don't hold
     * back the next one's; and the app's AsyncTasks (its loaders' queries) run on the platform's
     * pool as before, counted while they run, so that idle() can wait for them.
     */
    public static final class PerTest implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            ReflectionHelpers.<ThreadLocal<?>>getStaticField(ReflectionHelpers.loadClass(PerTest.class.getClassLoader(),
                    "androidx.dynamicanimation.animation.AnimationHandler"), "sAnimatorHandler").remove();
            ShadowPausedAsyncTask.overrideExecutor(task -> {
                LOADS.incrementAndGet();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        LOADS.decrementAndGet();
                    }
                });
            });
        }
    }

    /**
     * The texts a widget shows: those of its visible TextViews and the content descriptions of
     * its other visible views, in layout order; for a keyguard template, its texts not hidden.
     */
    public static List<String> texts(int appWidgetId) {
        List<String> texts = new ArrayList<>();
        KeyguardRemoteViews template = keyguard(appWidgetId);
        if (template != null) {
            template.getTexts().forEach((viewId, text) -> {
                Integer visibility = template.getVisibilities().get(viewId);
                if ((visibility == null || visibility == View.VISIBLE) && !TextUtils.isEmpty(text)) {
                    texts.add(text.toString());
                }
            });
        } else if (view(appWidgetId) != null) {
            collect(view(appWidgetId), texts);
        }
        return texts;
    }

    /** The scrolls a widget handed the launcher (command 200), each "horizontal,vertical". */
    public static List<String> scrollsTaken(int appWidgetId) {
        return ((HostView) host(appWidgetId)).scrolls;
    }

    /** Writes what the launcher shows of a widget, at its size, as a PNG file. */
    public static void draw(int appWidgetId, File file) throws java.io.IOException {
        View host = host(appWidgetId);
        Bitmap bitmap = Bitmap.createBitmap(host.getWidth(), host.getHeight(), Bitmap.Config.ARGB_8888);
        host.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (!TextUtils.isEmpty(text)) {
            texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The provider's size and initial layout, from its appwidget-provider meta-data. */
    private static AppWidgetProviderInfo info(Context context, ComponentName provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        try {
            ActivityInfo receiver = context.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
            info.providerInfo = receiver;
            XmlResourceParser parser = context.getResources().getXml(
                    receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (parser.next() != XmlPullParser.START_TAG) {
                // the appwidget-provider element
            }
            TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser),
                    com.android.internal.R.styleable.AppWidgetProviderInfo);
            info.minWidth = a.getDimensionPixelSize(com.android.internal.R.styleable.AppWidgetProviderInfo_minWidth, 0);
            info.minHeight = a.getDimensionPixelSize(com.android.internal.R.styleable.AppWidgetProviderInfo_minHeight, 0);
            info.initialLayout = a.getResourceId(com.android.internal.R.styleable.AppWidgetProviderInfo_initialLayout, 0);
            a.recycle();
        } catch (Exception e) {
            throw new IllegalStateException("no appwidget-provider info for " + provider, e);
        }
        return info;
    }

    /**
     * The widget's frame in the launcher's window, made on first use at the provider's size. The
     * launcher's state belongs to one application: a new one starts it anew.
     */
    private static AppWidgetHostView host(int appWidgetId) {
        if (application != RuntimeEnvironment.getApplication()) {
            reset();
        }
        if (workspace == null) {
            Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
            workspace = new FrameLayout(launcher);
            launcher.setContentView(workspace);
        }
        AppWidgetHostView host = HOSTS.get(appWidgetId);
        if (host == null && appWidgetId > 0) {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(workspace.getContext()).getAppWidgetInfo(appWidgetId);
            host = new HostView(workspace.getContext());
            workspace.addView(host, info == null ? new FrameLayout.LayoutParams(-1, -2)
                    : new FrameLayout.LayoutParams(info.minWidth, info.minHeight));
            HOSTS.put(appWidgetId, host);
        }
        return host;
    }

    /** The launcher's frame of a widget; it takes over the scrolls that the widget hands it. */
    private static class HostView extends AppWidgetHostView {
        final List<String> scrolls = new ArrayList<>();

        HostView(Context context) {
            super(context);
        }

        public void onCommandToLauncherExtra(int command, Bundle extras) {
            scrolls.add(extras.getBoolean("horizontal_intercepted") + "," + extras.getBoolean("vertical_intercepted"));
        }
    }

    private static void show(int appWidgetId, View view, int layoutId) {
        AppWidgetHostView host = host(appWidgetId);
        host.removeAllViews();
        if (view != null) {
            view.setTagInternal(com.android.internal.R.id.widget_frame, layoutId);
            host.addView(view);
        }
    }

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        if (views instanceof KeyguardRemoteViews) {
            show(appWidgetId, null, 0);
            KEYGUARD.put(appWidgetId, (KeyguardRemoteViews) views);
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        View view = view(appWidgetId);
        Object layout = view == null ? null : view.getTag(com.android.internal.R.id.widget_frame);
        if (view == null || !Integer.valueOf(views.getLayoutId()).equals(layout)) {
            view = LayoutInflater.from(context).inflate(views.getLayoutId(), null);
            show(appWidgetId, view, views.getLayoutId());
        }
        views.reapply(context, view);
    }

    @Implementation
    @Override
    protected void updateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            updateAppWidget(id, views);
        }
    }

    /** A null profile is the caller's, as on the device. */
    @Implementation
    @Override
    protected List<AppWidgetProviderInfo> getInstalledProvidersForPackage(String packageName, UserHandle profile) {
        return super.getInstalledProvidersForPackage(packageName, profile == null ? Process.myUserHandle() : profile);
    }

    /** The system's part: an update for a provider goes to each of its widgets. */
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        View view = view(appWidgetId);
        if (view != null) {
            views.reapply(RuntimeEnvironment.getApplication(), view);
        }
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            partiallyUpdateAppWidget(id, views);
        }
    }
}
