package com.vivo.widget.calendar;

import android.app.Application;
import android.content.Context;

import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.newagendawidget.AgendaWidgetModel;
import com.vivo.widget.calendar.newagendawidget.NightVoiceWidgetsController;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;

import app.calendarwidget.EventWidgetController;
import app.calendarwidget.NightEventWidgetController;
import calendar.widget.agenda.AgendaEventModel;
import calendar.widget.agenda.EventModelLoader;

/**
 * The widgets' application. It keeps the two models that one query builds for all widgets (ten
 * days for the event widget, seven for the voice agenda widget) and hands each new one to the
 * widgets. The cache is valid once built, until a widget finds it stale or an event is created;
 * the loader then builds it anew, and it also does so when the calendar changes.
 */
public class CalendarApplication extends Application {
    private static Context appContext;
    private static EventModelLoader modelLoader;
    private static AgendaData cachedModel;
    private static AgendaData cachedAgendaData;
    private static volatile boolean cacheValid;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ensureInitialized();
    }

    /**
     * Starts the loader of the cached models once.
     */
    public static void ensureInitialized() {
        if (modelLoader != null || appContext == null) {
            return;
        }
        modelLoader = new EventModelLoader(appContext);
        modelLoader.setListener(new EventModelLoader.OnModelBuiltListener() {
            @Override
            public void onModelBuilt(AgendaEventModel appWidgetModel, AgendaWidgetModel eventModel) {
                cachedModel = appWidgetModel;
                cachedAgendaData = eventModel;
                cacheValid = true;
                VoiceWidgetsController.getInstance(appContext).setAgendaData(eventModel);
                NightVoiceWidgetsController.getNightInstance(appContext).setAgendaData(eventModel);
                EventWidgetController.getInstance(appContext).setAgendaData(appWidgetModel);
                NightEventWidgetController.getNightInstance(appContext).setAgendaData(appWidgetModel);
            }
        });
        modelLoader.loadEvents();
    }

    /**
     * False marks the cached models stale and builds them anew.
     */
    public static void setCacheValid(boolean valid) {
        cacheValid = valid;
        if (!valid && modelLoader != null) {
            modelLoader.loadEvents();
        }
    }

    public static boolean isCacheValid() {
        return cacheValid && cachedModel != null && cachedAgendaData != null;
    }

    /**
     * The ten-day model of the event widget.
     */
    public static AgendaData getCachedModel() {
        return cachedModel;
    }

    /**
     * The seven-day model of the voice agenda widget.
     */
    public static AgendaData getCachedAgendaData() {
        return cachedAgendaData;
    }

    public static void notifyEventCreated() {
        setCacheValid(false);
    }
}
